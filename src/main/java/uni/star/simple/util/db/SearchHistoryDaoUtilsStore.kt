package uni.star.simple.util.db

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.query.WhereCondition
import uni.star.simple.MyApp
import uni.star.simple.net.bean.SearchHistoryBean

/**
 * The search screens' keyword history, kept in the database MyApp opens.
 */
class SearchHistoryDaoUtilsStore private constructor() {

    val dao = EntityDao<SearchHistoryBean>(MyApp.instance.daoSession.searchHistoryBeanDao)

    /**
     * The operations the screens run on one table.
     */
    class EntityDao<T>(private val dao: AbstractDao<T, *>) {
        /**
         * The one row that meets the condition, or null when none does.
         */
        fun queryUnique(condition: WhereCondition): T? = dao.queryBuilder().where(condition).unique()

        fun insertEntity(entity: T) {
            dao.insert(entity)
        }

        fun deleteAllEntities() {
            dao.deleteAll()
        }

        fun loadAll(): List<T> = dao.loadAll()
    }

    companion object {
        private val store by lazy { SearchHistoryDaoUtilsStore() }

        @JvmStatic
        fun getInstance(): SearchHistoryDaoUtilsStore = store
    }
}
