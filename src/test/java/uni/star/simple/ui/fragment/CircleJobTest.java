/*
 * Hosts CircleFragment in a bare activity and checks its tab layout and view pager together. The
 * test reads each tab's label and selection line from its custom view. It also reads the pager's
 * pages from the circle fragment's own child fragment manager.
 */
package uni.star.simple.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uni.star.simple.R;
import uni.star.simple.ui.fragment.circle.BurstCircleFragment;
import uni.star.simple.ui.fragment.circle.PublicityCircleFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The material circle shows its two tabs, the hot one first; tapping the other switches. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {

    @Test
    public void theCircleShowsItsTwoTabsAndSwitches() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment()).commitNow();
        XTabLayout tabs = host.findViewById(R.id.tablayout);
        ViewPager pager = host.findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("爆款", label(tabs, 0).getText().toString());
        assertEquals("宣发", label(tabs, 1).getText().toString());
        // Only the selected tab shows its line; tab 0 starts selected.
        assertEquals(View.VISIBLE, line(tabs, 0).getVisibility());
        assertEquals(View.GONE, line(tabs, 1).getVisibility());
        // The circle fragment is the host's first fragment, and its pages sit in its child
        // fragment manager; page 0 must be the burst circle.
        assertTrue(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0) instanceof BurstCircleFragment);

        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // The click goes to the tab view that holds the custom view; the pager must move to page 1
        // and the two lines must swap.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, line(tabs, 0).getVisibility());
        assertEquals(View.VISIBLE, line(tabs, 1).getVisibility());
        assertTrue(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(1) instanceof PublicityCircleFragment);
    }

    /**
     * Both helpers read from the tab's custom view, so a tab without one fails with a
     * NullPointerException.
     */
    private static TextView label(XTabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tabItemNameTv);
    }

    private static View line(XTabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.lineSelected);
    }
}
