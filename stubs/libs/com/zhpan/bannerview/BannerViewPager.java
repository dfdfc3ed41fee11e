// Stand-in for BannerViewPager (com.zhpan.bannerview): a small stand-in, not the library.
// A FrameLayout holding a ViewPager2 whose pages come from a BaseBannerAdapter. With more than one
// item it loops: pages wrap around, and while started (startLoop) the next page is shown every few
// seconds; page callbacks and clicks report the item's index in the list.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ViewPager2 in a FrameLayout and passes its page events on to registered callbacks, after
 * the adapter turns pager positions into list indices. The chained setters come first, then
 * create() or the first refreshData(); either one attaches the adapter and, when the list loops,
 * jumps to the middle copy of the list so pages can be swiped both ways. While startLoop() is in
 * force, a main-thread Handler moves one page ahead every 3000 ms, and loopScheduled keeps at most
 * one post pending. A drag, detaching from the window or a paused lifecycle cancels the post;
 * settling, reattaching or resuming posts it again, and ON_DESTROY stops the loop and removes the
 * observer.
 */
public class BannerViewPager<T> extends FrameLayout implements LifecycleEventObserver {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final long INTERVAL_MS = 3000;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener onPageClickListener;
    private Lifecycle lifecycle;
    private int revealWidth;
    private int pageMargin;
    private boolean created;
    private boolean loopWanted;
    private boolean loopScheduled;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            loopScheduled = false;
            if (adapter == null || !adapter.isLooping() || !loopWanted) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            scheduleLoop();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = realPosition(position);
                for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                    c.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                    c.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The user's drag pauses the timer; it resumes once the pager settles.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    cancelLoop();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && loopWanted) {
                    scheduleLoop();
                }
                for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                    c.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Sets the page adapter (its item type must be this banner's item type). */
    @SuppressWarnings("unchecked")
    public BannerViewPager<T> setAdapter(BaseBannerAdapter<?> adapter) {
        this.adapter = (BaseBannerAdapter<T>) adapter;
        this.adapter.setPageClickCallback((view, real) -> {
            if (onPageClickListener != null) {
                onPageClickListener.onPageClick(view, real);
            }
        });
        return this;
    }

    /** The timer stops while {@code lifecycle} is paused and resumes with it. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return this;
    }

    /** Width in px of the neighbouring pages left visible at each side. */
    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        this.revealWidth = Math.max(0, revealWidth);
        applyPageGeometry();
        return this;
    }

    /** Gap in px between pages. */
    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = Math.max(0, pageMargin);
        applyPageGeometry();
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
        return this;
    }

    /** Attaches the adapter to the pager; call after the setters. */
    public void create() {
        if (adapter == null) {
            throw new IllegalStateException("BannerViewPager: setAdapter before create()");
        }
        created = true;
        applyPageGeometry();
        viewPager.setAdapter(adapter);
        moveToFirstPage();
    }

    /** Replaces the items shown; the banner goes back to the first item and the timer starts. */
    @SuppressWarnings("unchecked")
    public void refreshData(List<?> list) {
        if (adapter == null) {
            return;
        }
        cancelLoop();
        adapter.setData((List<? extends T>) list);
        if (!created) {
            create();
        } else {
            adapter.notifyDataSetChanged();
            moveToFirstPage();
        }
        startLoop();
    }

    public int getCurrentItem() {
        return realPosition(viewPager.getCurrentItem());
    }

    public void startLoop() {
        loopWanted = true;
        scheduleLoop();
    }

    public void stopLoop() {
        loopWanted = false;
        cancelLoop();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            cancelLoop();
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (loopWanted) {
                scheduleLoop();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loopWanted) {
            scheduleLoop();
        }
    }

    private void scheduleLoop() {
        if (loopScheduled || adapter == null || !adapter.isLooping()) {
            return;
        }
        if (lifecycle != null && !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        loopScheduled = true;
        handler.postDelayed(loopRunnable, INTERVAL_MS);
    }

    private void cancelLoop() {
        loopScheduled = false;
        handler.removeCallbacks(loopRunnable);
    }

    private void moveToFirstPage() {
        int size = adapter.getListSize();
        int start = adapter.isLooping() ? size * (BaseBannerAdapter.LOOP_COPIES / 2) : 0;
        viewPager.setCurrentItem(start, false);
    }

    private int realPosition(int position) {
        return adapter == null ? position : adapter.getRealPosition(position);
    }

    private void applyPageGeometry() {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) child;
            int pad = revealWidth + pageMargin;
            rv.setPadding(pad, 0, pad, 0);
            rv.setClipToPadding(pad == 0);
        }
        viewPager.setPageTransformer(pageMargin > 0 ? new MarginPageTransformer(pageMargin) : null);
    }
}
