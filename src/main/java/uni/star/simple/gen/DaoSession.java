/*
 * Builds one DAO per entity for a single session from the master's config map, and registers each
 * DAO under its entity class so generic session calls reach the right one. Each DAO gets its own
 * cloned config carrying the requested identity scope, and clearAllIdentityScopes empties both
 * scopes.
 */
package uni.star.simple.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import uni.star.simple.net.bean.SearchHistoryBean;
import uni.star.simple.net.body.UserToken;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig userTokenDaoConfig;

    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final UserTokenDao userTokenDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is taken before initIdentityScope, so the scope is set on this session's
        // config rather than on the map entry that every session from the master reads. A DAO
        // class missing from the map makes get return null and this line throw.
        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        userTokenDaoConfig = daoConfigMap.get(UserTokenDao.class).clone();
        userTokenDaoConfig.initIdentityScope(type);

        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);
        userTokenDao = new UserTokenDao(userTokenDaoConfig, this);

        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
        registerDao(UserToken.class, userTokenDao);
    }
    
    public void clearAllIdentityScopes() {
        searchHistoryBeanDaoConfig.clearIdentityScope();
        userTokenDaoConfig.clearIdentityScope();
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public UserTokenDao getUserTokenDao() {
        return userTokenDao;
    }

}
