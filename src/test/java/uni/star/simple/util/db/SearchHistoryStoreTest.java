/*
 * Runs the search-history DAO from SearchHistoryDaoUtilsStore through one full cycle: it clears
 * the table, stores two keywords, looks one up by KeyWord, lists all rows and clears the table
 * again.
 */
package uni.star.simple.util.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import uni.star.simple.gen.SearchHistoryBeanDao;
import uni.star.simple.net.bean.SearchHistoryBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The search screens' keyword history in greenDAO's SEARCH_HISTORY_BEAN table.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void keywordsAreStoredFoundListedAndCleared() {
        SearchHistoryDaoUtilsStore.EntityDao<SearchHistoryBean> dao = SearchHistoryDaoUtilsStore.getInstance().getDao();
        // Clearing first keeps rows left by earlier runs from changing the count of 2 checked
        // below.
        dao.deleteAllEntities();
        dao.insertEntity(new SearchHistoryBean("口红"));
        dao.insertEntity(new SearchHistoryBean("面膜"));

        assertEquals("面膜", dao.queryUnique(SearchHistoryBeanDao.Properties.KeyWord.eq("面膜")).getKeyWord());
        // A keyword that was never stored gives null rather than throwing.
        assertNull(dao.queryUnique(SearchHistoryBeanDao.Properties.KeyWord.eq("耳机")));
        List<SearchHistoryBean> all = dao.loadAll();
        assertEquals(2, all.size());
        // loadAll is expected to return rows in insertion order, so 口红 comes first.
        assertEquals("口红", all.get(0).getKeyWord());

        dao.deleteAllEntities();
        assertTrue(dao.loadAll().isEmpty());
    }
}
