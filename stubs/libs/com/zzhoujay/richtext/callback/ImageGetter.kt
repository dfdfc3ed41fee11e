// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in, not the library.
// Supplies the drawable shown for one <img> of the rendered text; it may fill in later (asynchronously).
package com.zzhoujay.richtext.callback

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichTextConfig

interface ImageGetter {
    /** A drawable for [holder]; its bounds may change later, then [textView] is re-laid out. */
    fun getDrawable(holder: ImageHolder, config: RichTextConfig, textView: TextView): Drawable

    /** Stops pending loads and drops what was handed out. */
    fun recycle()
}
