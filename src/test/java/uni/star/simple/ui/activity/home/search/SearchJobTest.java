/*
 * Drives the search screen: a submitted keyword must start the result screen with it under the
 * "keyword" extra and be stored, so a fresh SearchActivity lists it in its history, where tapping
 * it searches again. The result screen, built from the first search's intent, is polled until its
 * Douyin fragment, found by the douyin helper, lists one matching item. An empty keyword is
 * refused with a toast and leaves the stored history count as the list showed it.
 */
package uni.star.simple.ui.activity.home.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.ui.fragment.search.TiktokSearchFragment;
import uni.star.simple.util.db.SearchHistoryDaoUtilsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Wait.until;
import static uni.star.simple.testing.Lists.row;

/**
 * A search is kept in the local history (greenDAO) and shows on the next visit; the
 * result screen lists the matching goods.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aSearchIsKeptForTheNextVisitAndFindsItsGoods() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("面膜");
        search.findViewById(R.id.search).performClick();
        // The recorded intent is kept to build the result screen at the end.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("面膜", results.getStringExtra("keyword"));

        // A second instance reads the history stored by the first search, standing for the next
        // visit.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(R.id.historyList);
        View kept = null;
        // Scans every history row; if the keyword appears more than once the last match is used,
        // and if it is absent kept stays null and the click below throws.
        for (int i = 0; i < history.getAdapter().getItemCount(); i++) {
            if ("面膜".equals(((TextView) row(history, i).findViewById(R.id.keyWordTv)).getText().toString())) kept = row(history, i);
        }
        kept.performClick();
        assertEquals("面膜", shadowOf(again).getNextStartedActivity().getStringExtra("keyword"));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        // The fragment, its view and its adapter each may not exist yet, so each is null-checked
        // in order before items are counted.
        until(() -> douyin(result) != null && douyin(result).getView() != null
                && ((RecyclerView) douyin(result).requireView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        RecyclerView goods = douyin(result).requireView().findViewById(R.id.recyclerview);
        assertEquals("玻尿酸补水面膜 20片", ((TextView) row(goods, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNotKept() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Records how many history rows show before the refused search; the final check compares
        // this with the entries stored in the database.
        int kept = ((RecyclerView) search.findViewById(R.id.historyList)).getAdapter().getItemCount();
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(kept, SearchHistoryDaoUtilsStore.getInstance().getDao().loadAll().size());
    }

    /**
     * Returns the first attached TiktokSearchFragment, or null when none is attached yet.
     */
    private static Fragment douyin(SearchResultActivity result) {
        for (Fragment page : result.getSupportFragmentManager().getFragments()) {
            if (page instanceof TiktokSearchFragment) return page;
        }
        return null;
    }

}
