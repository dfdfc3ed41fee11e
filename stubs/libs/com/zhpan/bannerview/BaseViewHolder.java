// Stand-in for BannerViewPager (com.zhpan.bannerview): a small stand-in, not the library.
// The view holder of one banner page.
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The view with {@code id} inside this page. */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }
}
