// Stand-in for EasyPhotos (com.huantansheng.easyphotos): a small stand-in, not the library.
// The image-loading hook an album client hands to EasyPhotos.createAlbum.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads the photo at {@code uri} into {@code imageView}. */
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
