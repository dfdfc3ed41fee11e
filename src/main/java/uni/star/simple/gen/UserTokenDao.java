/*
 * Maps UserToken to a two-column table with no primary key. Column USER_TOKEN, at index 0, holds
 * the token, and USER_KEY, at index 1, holds the key; both are nullable TEXT. bindValues writes
 * them to statement parameters 1 and 2, and readEntity reads them from the cursor at offset and
 * offset+1, so the property ordinals, column order and bind indices must stay aligned. The key
 * methods report no key, since the Void key type allows no value.
 */
package uni.star.simple.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import uni.star.simple.net.body.UserToken;

/** 
 * DAO for table "USER_TOKEN".
*/
public class UserTokenDao extends AbstractDao<UserToken, Void> {

    public static final String TABLENAME = "USER_TOKEN";

    /**
     * Properties of entity UserToken.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserToken = new Property(0, String.class, "userToken", false, "USER_TOKEN");
        public final static Property UserKey = new Property(1, String.class, "userKey", false, "USER_KEY");
    }


    public UserTokenDao(DaoConfig config) {
        super(config);
    }
    
    public UserTokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    @SuppressWarnings("SameParameterValue")
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The first column shares the table's name, USER_TOKEN; the quoted identifiers keep each
        // name literal.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TOKEN\" (" + //
                "\"USER_TOKEN\" TEXT," + // 0: userToken
                "\"USER_KEY\" TEXT);"); // 1: userKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TOKEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserToken entity) {
        // Clears earlier bindings first. For example, an entity with token "abc" and a null key
        // binds only parameter 1. Without the clear, a reused statement could carry the last
        // entity's key into parameter 2; here USER_KEY is stored as NULL.
        stmt.clearBindings();
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(1, userToken);
        }
 
        String userKey = entity.getUserKey();
        if (userKey != null) {
            stmt.bindString(2, userKey);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserToken entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's Database abstraction; the two must
        // stay in step.
        stmt.clearBindings();
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(1, userToken);
        }
 
        String userKey = entity.getUserKey();
        if (userKey != null) {
            stmt.bindString(2, userKey);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserToken readEntity(Cursor cursor, int offset) {
        // Argument order follows the two-argument UserToken constructor: the token from offset,
        // then the key from offset+1; each SQL NULL becomes null.
        UserToken entity = new UserToken( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userToken
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userKey
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserToken entity, int offset) {
        // Fills an existing entity through its setters, with the same column mapping as the
        // constructor-based overload.
        entity.setUserToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(UserToken entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserToken entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserToken entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
