// Stand-in for BannerViewPager (com.zhpan.bannerview): a small stand-in, not the library.
// Pages of a BannerViewPager: subclasses give the page layout and bind one item to a page. When the
// banner loops, the adapter exposes many copies of the list and maps positions back to list indices.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    static final int LOOP_COPIES = 500;

    private final List<T> items = new ArrayList<>();
    private boolean canLoop = true;
    private PageClickCallback pageClickCallback;

    interface PageClickCallback {
        void onPageClick(View clickedView, int realPosition);
    }

    /** Layout resource of a page of the given view type. */
    public abstract int getLayoutId(int viewType);

    /** Shows {@code data} (item {@code position} of {@code pageSize}) in {@code holder}. */
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // ViewPager2 pages must fill the pager.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        final int real = getRealPosition(position);
        bindData(holder, items.get(real), real, items.size());
        holder.itemView.setOnClickListener(v -> {
            if (pageClickCallback != null) {
                pageClickCallback.onPageClick(v, real);
            }
        });
    }

    @Override
    public int getItemCount() {
        return isLooping() ? items.size() * LOOP_COPIES : items.size();
    }

    int getListSize() {
        return items.size();
    }

    boolean isLooping() {
        return canLoop && items.size() > 1;
    }

    int getRealPosition(int position) {
        return items.isEmpty() ? 0 : position % items.size();
    }

    void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    void setPageClickCallback(PageClickCallback callback) {
        this.pageClickCallback = callback;
    }

    void setData(List<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }
}
