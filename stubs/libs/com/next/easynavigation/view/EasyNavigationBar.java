// Stand-in for EasyNavigationBar (com.next.easynavigation.view): a small stand-in, not the library.
// A fragment container above a bottom bar of tabs (icon + title). build() lays it out and shows the
// first tab's fragment (or the tab given to selectTab before build); a tap asks the
// OnTabClickListener first (true = handled, no switch), then shows that tab's fragment.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    public interface OnTabClickListener {
        /** A tap on a tab that is not the current one; return true to keep the current tab. */
        boolean onTabSelectEvent(View view, int position);

        /** A tap on the current tab; return true when handled. */
        boolean onTabReSelectEvent(View view, int position);
    }

    private static final String TAG_PREFIX = "EasyNavigationBar:";

    private final FrameLayout container;
    private final View line;
    private final LinearLayout bar;
    private final List<View> tabViews = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();

    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<? extends Fragment> fragmentList = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int navigationBackground = Color.WHITE;
    private float iconSizeDp = 20f;
    private int tabTextSizeSp = 12;
    private int tabTextTopDp = 2;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");
    private int lineHeightPx = 1;
    private int lineColor = Color.parseColor("#f7f7f7");
    private boolean smoothScroll;
    private OnTabLoadListener onTabLoadListener;
    private OnTabClickListener onTabClickListener;

    private boolean built;
    private int currentIndex = -1;
    private int pendingIndex;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        // The FragmentManager finds its fragments' container again by id after the activity is
        // recreated, so the id is derived from this view's own (layout) id where there is one.
        int ownId = getId();
        container.setId(ownId != NO_ID ? 0x00EA0000 | (ownId & 0xFFFF) : View.generateViewId());
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        line = new View(context);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeightPx));
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(54)));
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems != null ? titleItems : new String[0];
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar fragmentList(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList != null ? fragmentList : new ArrayList<>();
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems != null ? normalIconItems : new int[0];
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems != null ? selectIconItems : new int[0];
        return this;
    }

    /** Background colour of the tab bar. */
    public EasyNavigationBar navigationBackground(int color) {
        this.navigationBackground = color;
        return this;
    }

    /** Icon size in dp. */
    public EasyNavigationBar iconSize(float iconSize) {
        this.iconSizeDp = iconSize;
        return this;
    }

    /** Title size in sp. */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        this.tabTextSizeSp = tabTextSize;
        return this;
    }

    /** Gap between icon and title in dp. */
    public EasyNavigationBar tabTextTop(int tabTextTop) {
        this.tabTextTopDp = tabTextTop;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        this.normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        this.selectTextColor = color;
        return this;
    }

    /** Height in px of the line above the tab bar (0 = none). */
    public EasyNavigationBar lineHeight(int lineHeight) {
        this.lineHeightPx = Math.max(0, lineHeight);
        return this;
    }

    public EasyNavigationBar lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** Kept for the API; switching fragments has no animation here. */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) {
        this.onTabLoadListener = listener;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
        return this;
    }

    /** Lays out the tabs and shows the selected tab's fragment. */
    public void build() {
        built = true;
        fragments.clear();
        fragments.addAll(fragmentList);
        line.setBackgroundColor(lineColor);
        line.getLayoutParams().height = lineHeightPx;
        line.setVisibility(lineHeightPx > 0 ? VISIBLE : GONE);
        bar.setBackgroundColor(navigationBackground);
        bar.removeAllViews();
        tabViews.clear();
        icons.clear();
        titles.clear();
        int count = Math.max(titleItems.length, Math.max(normalIconItems.length, fragments.size()));
        for (int i = 0; i < count; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp,
                    getResources().getDisplayMetrics()));
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSizeSp);
            title.setGravity(Gravity.CENTER);
            title.setText(i < titleItems.length ? titleItems[i] : "");
            LayoutParams tlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.topMargin = dp(tabTextTopDp);
            tab.addView(title, tlp);
            tab.setOnClickListener(v -> onTabTapped(v, index));
            bar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
            icons.add(icon);
            titles.add(title);
        }
        int first = pendingIndex >= 0 && pendingIndex < count ? pendingIndex : 0;
        currentIndex = -1;
        if (count > 0) {
            showTab(first);
        }
        if (onTabLoadListener != null) {
            onTabLoadListener.onTabLoadCompleteEvent();
        }
    }

    /** Shows tab {@code index} without asking the click listener. */
    public void selectTab(int index, boolean smoothScroll) {
        if (!built) {
            pendingIndex = index;
            return;
        }
        if (index >= 0 && index < tabViews.size()) {
            showTab(index);
        }
    }

    private void onTabTapped(View view, int index) {
        if (index == currentIndex) {
            if (onTabClickListener != null) {
                onTabClickListener.onTabReSelectEvent(view, index);
            }
            return;
        }
        if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(view, index)) {
            return;
        }
        showTab(index);
    }

    private void showTab(int index) {
        if (fragmentManager != null && index < fragments.size()) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragmentFor(i);
                if (i == index) {
                    if (!f.isAdded()) {
                        tx.add(container.getId(), f, TAG_PREFIX + i);
                    }
                    tx.show(f);
                } else if (f.isAdded()) {
                    tx.hide(f);
                }
            }
            if (fragmentManager.isStateSaved()) {
                tx.commitAllowingStateLoss();
            } else {
                try {
                    tx.commitNowAllowingStateLoss();
                } catch (IllegalStateException busy) {
                    // Called from inside another transaction: run this one right after it.
                    tx.commitAllowingStateLoss();
                }
            }
        }
        currentIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == index;
            int[] iconSet = selected && i < selectIconItems.length ? selectIconItems : normalIconItems;
            if (i < iconSet.length && iconSet[i] != 0) {
                icons.get(i).setImageResource(iconSet[i]);
            }
            titles.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            tabViews.get(i).setSelected(selected);
        }
    }

    /** The list's fragment, or the one the FragmentManager restored for that tab. */
    private Fragment fragmentFor(int index) {
        Fragment restored = fragmentManager.findFragmentByTag(TAG_PREFIX + index);
        if (restored != null && restored != fragments.get(index)) {
            fragments.set(index, restored);
        }
        return fragments.get(index);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
