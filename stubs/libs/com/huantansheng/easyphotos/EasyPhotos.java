// Stand-in for EasyPhotos (com.huantansheng.easyphotos): a small stand-in, not the library.
// Entry point: createAlbum(...) returns an AlbumBuilder whose start(requestCode) opens the system
// image picker and hands the picked photos back to the caller's onActivityResult as an
// ArrayList<Photo> under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    /** Result extra: ArrayList&lt;Photo&gt; of the selection. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean isShowGif,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, isShowGif, imageEngine);
    }
}
