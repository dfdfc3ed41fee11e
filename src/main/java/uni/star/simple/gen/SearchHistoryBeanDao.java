/*
 * Maps SearchHistoryBean to a one-column table with no primary key, storing the keyword as
 * nullable TEXT. Writes go through bindValues, which fills statement parameter 1 from getKeyWord.
 * Reads go through readEntity, which takes the column at the cursor offset. The key methods never
 * yield a key value for an entity.
 */
package uni.star.simple.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import uni.star.simple.net.bean.SearchHistoryBean;

/** 
 * DAO for table "SEARCH_HISTORY_BEAN".
*/
public class SearchHistoryBeanDao extends AbstractDao<SearchHistoryBean, Void> {

    public static final String TABLENAME = "SEARCH_HISTORY_BEAN";

    /**
     * Properties of entity SearchHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 must match the column's position in createTable, the cursor offset in
         * readEntity and, plus one, the bind index; false marks the property as not a primary key.
         */
        public final static Property KeyWord = new Property(0, String.class, "keyWord", false, "KEY_WORD");
    }


    public SearchHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    @SuppressWarnings("SameParameterValue")
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only one column is created and there is no PRIMARY KEY clause, which is why the key
        // methods below return null or false.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_BEAN\" (" + //
                "\"KEY_WORD\" TEXT);"); // 0: keyWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryBean entity) {
        // Clears earlier bindings so a reused statement does not keep the previous entity's
        // keyword; a null keyword is then left unbound and stored as NULL.
        stmt.clearBindings();
 
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(1, keyWord);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryBean entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's Database abstraction; the
        // two must change together.
        stmt.clearBindings();
 
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(1, keyWord);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null because the Void key type has no value; the row's only column is read by
        // readEntity.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SearchHistoryBean readEntity(Cursor cursor, int offset) {
        // Column offset+0 maps SQL NULL to a null keyword instead of calling getString on it.
        SearchHistoryBean entity = new SearchHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // keyWord
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistoryBean entity, int offset) {
        // Refills an existing entity in place, using the same null mapping as the
        // constructor-based overload.
        entity.setKeyWord(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(SearchHistoryBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SearchHistoryBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(SearchHistoryBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
