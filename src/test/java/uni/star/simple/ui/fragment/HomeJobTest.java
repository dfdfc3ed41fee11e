/*
 * Robolectric tests of the home tab against a backend started once for the class. home() commits a
 * HomeFragment alone into a bare AppCompatActivity and returns its view. The tests wait with
 * Wait.until and reach list rows through Lists.row. A tap is checked either by the activity it
 * starts or, for an activity ad, by the value posted on LiveEventBus. feed() finds the Douyin
 * goods page three fragment levels down.
 */
package uni.star.simple.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import uni.star.simple.R;
import uni.star.simple.WebActivity;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.ui.activity.home.explosive.ExplosiveOrderActivity;
import uni.star.simple.ui.activity.home.other.RecommendActivity;
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity;
import uni.star.simple.ui.activity.login.LoginActivity;
import uni.star.simple.ui.fragment.home.TiktokProductFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Wait.until;
import static uni.star.simple.testing.Lists.row;

/**
 * MainActivity's first tab shows the home data (banner, menu, activity ads, explosive goods)
 * and the Douyin feed; its ads open their pages through the app's ad handling.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @BeforeClass
    public static void backend() {
        // The returned backend is not kept; these tests reach it only through Api.
        TestBackend.start();
    }

    @Test
    public void theHomeShowsItsSectionsAndAMenuOrBannerTapOpensItsPage() {
        Api.login("13990000301");
        AppCompatActivity host = host();
        View home = home(host);
        RecyclerView menu = home.findViewById(R.id.menuList);
        // The menu is loaded once it reports 13 items; the loop below scans exactly those 13.
        until(() -> menu.getAdapter().getItemCount() == 13);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.activityList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.explosiveLayout).getVisibility());
        assertTrue(((RecyclerView) home.findViewById(R.id.explosiveList)).getAdapter().getItemCount() > 0);

        View zone = null;
        for (int i = 0; i < 13; i++) {
            // If several rows carry the title, the last one wins. If none does, zone stays null
            // and the click fails the test.
            if ("爆单榜".equals(((TextView) row(menu, i).findViewById(R.id.title)).getText().toString())) zone = row(menu, i);
        }
        zone.performClick();
        assertEquals(ExplosiveOrderActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The banner turns a page every 3 s; the page on show is tapped: 新人专享 (a web page) or 爆品上新 (a native page).
        BannerViewPager<?> banner = home.findViewById(R.id.banner);
        String[][] pages = {{WebActivity.class.getName(), "https://h5.shop.example/newbie"}, {RecommendActivity.class.getName(), null}};
        // The banner's current index picks the expected pair before the tap. The native page
        // expects a null url extra.
        String[] expected = pages[banner.getCurrentItem()];
        // BannerViewPager's first child is a ViewPager2, whose first child is the RecyclerView
        // holding the pages; the row at the pager's current item is the page on show.
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        row((RecyclerView) pager.getChildAt(0), pager.getCurrentItem()).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(expected[0], opened.getComponent().getClassName());
        assertEquals(expected[1], opened.getStringExtra("url"));
    }

    @Test
    public void theFeedListsACategorysDouyinGoodsAndOpensOne() {
        AppCompatActivity host = host();
        home(host);
        // Runs as a guest; waits until the category "1" feed fragment exists, has a view and has
        // loaded goods.
        until(() -> feed(host) != null && feed(host).getView() != null
                && ((RecyclerView) feed(host).requireView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
        RecyclerView goods = feed(host).requireView().findViewById(R.id.recyclerview);
        assertEquals("东北五常大米 5kg", ((TextView) row(goods, 0).findViewById(R.id.title)).getText().toString());
        row(goods, 0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's product id is passed as the productId extra.
        assertEquals("3580000000001", detail.getStringExtra("productId"));
    }

    @Test
    public void anActivityAdSwitchesMainsTab() {
        Api.login("13990000302");
        AppCompatActivity host = host();
        View home = home(host);
        List<Object> tabs = new ArrayList<>();
        // Observes before the tap so the tab switch posted on this key is not missed.
        LiveEventBus.get("bus_key_home_change").observeForever(tabs::add);
        RecyclerView ads = home.findViewById(R.id.activityList);
        until(() -> ads.getAdapter().getItemCount() == 2);
        row(ads, 0).performClick();
        // Tapping the first activity ad must post tab index 1 on the bus.
        until(() -> tabs.contains(1));
    }

    @Test
    public void aGuestsMessageTapAsksForLogin() {
        AppCompatActivity host = host();
        // No login in this test, so the message tap must go to LoginActivity.
        home(host).findViewById(R.id.messageTv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** MainActivity's tab 0, on its own. */
    private static View home(AppCompatActivity host) {
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home.requireView();
    }

    private static Fragment feed(AppCompatActivity host) {
        // Searches host fragments, then their children, then grandchildren, for a
        // TiktokProductFragment whose category id is "1". It returns null until that page exists.
        for (Fragment home : host.getSupportFragmentManager().getFragments()) {
            for (Fragment group : home.getChildFragmentManager().getFragments()) {
                for (Fragment page : group.getChildFragmentManager().getFragments()) {
                    if (page instanceof TiktokProductFragment && ((TiktokProductFragment) page).getCategory() != null
                            && "1".equals(((TiktokProductFragment) page).getCategory().getId())) return page;
                }
            }
        }
        return null;
    }

}
