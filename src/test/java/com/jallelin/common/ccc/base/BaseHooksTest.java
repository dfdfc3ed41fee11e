/*
 * Checks the order in which BaseActivity and BaseFragment call their subclass hooks, run under
 * Robolectric. Each hook in the two nested subclasses appends a tag to the shared calls list, and
 * each test compares the whole sequence at once. The initView tags also record whether the view
 * tree already exists at that point. The activity test also checks what sits in the content frame
 * and that getLoadingDialog keeps returning one object. The fragment test checks that rootView is
 * the fragment's own view.
 */
package com.jallelin.common.ccc.base;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.gyf.immersionbar.ImmersionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uni.star.simple.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The order the base activity and fragment promise their subclasses.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHooksTest {
    /**
     * Static and shared by both subclasses and both tests, so it must be cleared before each
     * sequence is recorded, or tags from an earlier build would be compared too.
     */
    static final List<String> calls = new ArrayList<>();

    public static class HookActivity extends BaseActivity {
        @Override
        public int getLayoutId() {
            calls.add("layout");
            return R.layout.dialog_loading;
        }

        @Override
        public void initImmersionBar(ImmersionBar immersionBar) {
            // The super call comes first, so the tag is recorded only after the base class's own
            // status-bar setup has run.
            super.initImmersionBar(immersionBar);
            calls.add("statusBar");
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            // true means the layout was already set as content before initView was called.
            calls.add("initView:" + (findViewById(android.R.id.content) != null));
        }

        @Override
        public void initData() {
            calls.add("initData");
        }
    }

    public static class HookFragment extends BaseFragment {
        @Override
        public int getLayoutId() {
            calls.add("layout");
            return R.layout.dialog_loading;
        }

        @Override
        public void initView() {
            calls.add("initView:" + (getView() != null));
        }

        @Override
        public void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void anActivitySetsItsLayoutThenTheStatusBarThenInitViewThenInitData() {
        calls.clear();
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        assertEquals(Arrays.asList("layout", "statusBar", "initView:true", "initData"), calls);
        // The first child placed in the content frame must be a FrameLayout.
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.FrameLayout);
        // Two calls must give the very same object, so the loading dialog is created once and then
        // reused.
        assertTrue(activity.getLoadingDialog() == activity.getLoadingDialog());
    }

    @Test
    public void aFragmentInflatesItsLayoutThenInitViewThenInitData() {
        calls.clear();
        // The activity is built here only to host the fragment.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // Clearing again drops the activity's own four tags, so only the fragment's tags are
        // compared.
        calls.clear();
        HookFragment fragment = new HookFragment();
        // commitNow runs the transaction synchronously, so all the fragment hooks have run before
        // the assertion below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(Arrays.asList("layout", "initView:true", "initData"), calls);
        assertSame(fragment.getView(), fragment.rootView);
        // Asserts that the inflated root holds a ProgressBar as its first child and that no view
        // is found with id 0.
        assertTrue(fragment.rootView.findViewById(0) == null && ((android.view.ViewGroup) fragment.rootView).getChildAt(0) instanceof ProgressBar);
    }
}
