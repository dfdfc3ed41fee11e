/*
 * Enters the healthy-life zone the way the home menu does. The menu entry is found by title in the
 * API's home data and passed to AppUtils.handleAdvClick from a bare host activity; the Intent that
 * activity starts then builds HealthyListActivity. The test waits for the class title, the two
 * questions and the goods page of sub-class "11". It opens a product, then the full questions
 * screen. page() finds a sub-class page among the attached fragments by its second id.
 */
package uni.star.simple.ui.activity.home.healthy;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uni.star.simple.R;
import uni.star.simple.net.bean.HomeBean;
import uni.star.simple.net.bean.IndexApvListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity;
import uni.star.simple.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Wait.until;
import static uni.star.simple.testing.Lists.row;

/**
 * The healthy-life zone shows a class, its sub-classes with their goods and its questions;
 * a product opens its detail page, and the questions open in full.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthyJobTest {

    /**
     * Starts the backend once for this class.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void theZoneShowsAClassesGoodsAndQuestionsAndOpensAProduct() {
        Api.login("13990000501");
        HomeBean home = Api.data(Api.api().getHome());
        IndexApvListBean entry = null;
        // Keeps the last matching entry. If none matches, entry stays null.
        for (IndexApvListBean item : home.getIndexMenuList()) {
            if ("健康生活".equals(item.getAdvTitle())) entry = item;
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.INSTANCE.handleAdvClick(host, entry);
        HealthyListActivity zone = Robolectric.buildActivity(HealthyListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The class title comes from the network, so it is awaited rather than asserted.
        until(() -> "健康食品".equals(((TextView) zone.findViewById(R.id.classifyTitle)).getText().toString()));
        RecyclerView questions = zone.findViewById(R.id.questionListView);
        until(() -> questions.getAdapter().getItemCount() == 2);
        // The sub-class page may not exist or have a view yet, so each poll checks both before
        // reading its list.
        until(() -> page(zone, "11") != null && page(zone, "11").getView() != null
                && ((RecyclerView) page(zone, "11").requireView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        RecyclerView goods = page(zone, "11").requireView().findViewById(R.id.recyclerview);
        assertTrue(((TextView) row(goods, 0).findViewById(R.id.productTitle)).getText().toString().contains("有机小米"));
        // Taps the second goods row. Its Intent must carry productId "101" as a String and
        // isHealthy true; with the default of false, a missing flag fails the test.
        row(goods, 1).performClick();
        Intent detail = shadowOf(zone).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("productId"));
        assertTrue(detail.getBooleanExtra("isHealthy", false));

        // rightLayout opens the full questions screen for first class "1".
        zone.findViewById(R.id.rightLayout).performClick();
        Intent toQuestions = shadowOf(zone).getNextStartedActivity();
        assertEquals("1", toQuestions.getStringExtra("firstId"));
        HealthyQuestionActivity all = Robolectric.buildActivity(HealthyQuestionActivity.class, toQuestions).setup().get();
        RecyclerView asked = all.findViewById(R.id.recyclerview);
        // The full questions list shows the same two questions as the zone page.
        until(() -> asked.getAdapter().getItemCount() == 2);
    }

    /**
     * Returns the HealthyListFragment whose getSecondId equals the given id. It returns null while
     * no such page is attached, and the polling caller treats that as not ready.
     */
    private static Fragment page(HealthyListActivity zone, String secondId) {
        for (Fragment page : zone.getSupportFragmentManager().getFragments()) {
            if (page instanceof HealthyListFragment && secondId.equals(((HealthyListFragment) page).getSecondId())) return page;
        }
        return null;
    }

}
