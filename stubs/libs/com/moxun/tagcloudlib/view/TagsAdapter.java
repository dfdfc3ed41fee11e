// Stand-in for TagCloudView (com.moxun.tagcloudlib.view): a small stand-in, not the library.
// Supplies the tags of a TagCloudView.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {
    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    /** Weight of the tag; higher values get the darker theme colour. */
    public abstract int getPopularity(int position);

    /** Called with the colour the cloud picked for {@code view} (from its popularity). */
    public abstract void onThemeColorChanged(View view, int themeColor);
}
