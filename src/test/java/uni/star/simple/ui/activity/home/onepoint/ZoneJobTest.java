/*
 * Covers two product zones under Robolectric. The penny zone is reached through its home-menu
 * entry, found by title in the API's home data. Its "推荐" category page is then located among the
 * attached fragments, and its first product opens TiktokProductDetailActivity. The second test
 * builds FuDaiActivity directly and lets its delayed refresh run. It then taps the sort column
 * select3Tv twice and checks that the first product's title changes. Titles are read through
 * title(), which counts the header row at position 0.
 */
package uni.star.simple.ui.activity.home.onepoint;

import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;

import uni.star.simple.R;
import uni.star.simple.net.bean.HomeBean;
import uni.star.simple.net.bean.IndexApvListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.fudai.FuDaiActivity;
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity;
import uni.star.simple.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Wait.until;
import static uni.star.simple.testing.Lists.row;

/**
 * A promotion zone from the home menu lists its goods by category and opens a product.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobTest {

    /**
     * Starts the backend once, before the tests run.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void thePennyZoneFromTheHomeMenuListsItsGoodsAndOpensOne() {
        Api.login("13990000401");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // menuEntry fails the test outright if the home menu lacks this title.
        AppUtils.INSTANCE.handleAdvClick(host, menuEntry("一分购"));
        // The zone is built from the Intent the menu entry started.
        OnePointActivity zone = Robolectric.buildActivity(OnePointActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The "推荐" page may not exist or have a view yet, so each poll checks both before reading
        // its item count.
        until(() -> recommended(zone) != null && recommended(zone).getView() != null
                && ((RecyclerView) recommended(zone).requireView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        RecyclerView goods = recommended(zone).requireView().findViewById(R.id.recyclerview);
        assertEquals("氨基酸洗面奶", ((TextView) row(goods, 0).findViewById(R.id.title)).getText().toString());
        row(goods, 0).performClick();
        Intent detail = shadowOf(zone).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // productId is a String extra.
        assertEquals("3580000000004", detail.getStringExtra("productId"));
    }

    @Test
    public void aSortColumnTappedAgainTurnsItsOrder() throws InterruptedException {
        // Built without logging in first.
        FuDaiActivity bag = Robolectric.buildActivity(FuDaiActivity.class).setup().get();
        // The list refreshes itself 400 ms after a refresh is asked for before it is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView goods = bag.findViewById(R.id.recyclerview);
        until(() -> goods.getAdapter().getItemCount() == 3);
        Wait.refreshed(bag.getWindow().getDecorView());
        bag.findViewById(R.id.select3Tv).performClick();
        // Position 1 is the first product after the header. After the first tap it is "纯棉短袖T恤".
        until(() -> "纯棉短袖T恤".equals(title(goods, 1)));
        Wait.refreshed(bag.getWindow().getDecorView());
        // Thread.sleep passes wall-clock time, unlike idleFor, which only moves the main looper's
        // clock. The second tap therefore comes at least 600 ms of real time after the first.
        Thread.sleep(600);
        bag.findViewById(R.id.select3Tv).performClick();
        // The same column tapped again puts "东北五常大米 5kg" first, so the order has turned.
        until(() -> "东北五常大米 5kg".equals(title(goods, 1)));
    }

    /**
     * Returns the first entry with this title. If none has it, it throws an AssertionError whose
     * message is the title.
     */
    private static IndexApvListBean menuEntry(String title) {
        HomeBean home = Api.data(Api.api().getHome());
        for (IndexApvListBean item : home.getIndexMenuList()) {
            if (title.equals(item.getAdvTitle())) return item;
        }
        throw new AssertionError(title);
    }

    /**
     * Skips pages whose category is still null before comparing names, so a page not yet bound
     * does not throw.
     */
    private static Fragment recommended(OnePointActivity zone) {
        for (Fragment page : zone.getSupportFragmentManager().getFragments()) {
            if (page instanceof OnePointFragment && ((OnePointFragment) page).getCategory() != null
                    && "推荐".equals(((OnePointFragment) page).getCategory().getName())) return page;
        }
        return null;
    }

    /** Row 0 is the header with the sort buttons; goods follow. */
    private static String title(RecyclerView list, int position) {
        // Position counts the header, so 1 is the first product.
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

}
