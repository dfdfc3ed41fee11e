// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in, not the library.
// The options for one rendering (builder: RichTextConfig.RichTextConfigBuild, ends with into(textView)).
package com.zzhoujay.richtext

import android.widget.TextView
import com.zzhoujay.richtext.callback.ImageGetter
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

class RichTextConfig private constructor(build: RichTextConfigBuild) {
    val source: String = build.source ?: ""
    val autoFix: Boolean = build.autoFix
    val autoPlay: Boolean = build.autoPlay
    val scaleType: ImageHolder.ScaleType = build.scaleType
    val width: Int = build.width
    val height: Int = build.height
    val imageGetter: ImageGetter = build.imageGetter ?: DefaultImageGetter()
    val onImageClickListener: OnImageClickListener? = build.onImageClickListener
    val tag: Any? = build.tag

    class RichTextConfigBuild internal constructor(internal val source: String?) {
        internal var autoFix = false
        internal var autoPlay = false
        internal var scaleType = ImageHolder.ScaleType.none
        internal var width = Int.MAX_VALUE
        internal var height = Int.MIN_VALUE
        internal var imageGetter: ImageGetter? = null
        internal var onImageClickListener: OnImageClickListener? = null
        internal var tag: Any? = null

        /** Scale every image to the TextView's width, keeping its ratio. */
        fun autoFix(autoFix: Boolean): RichTextConfigBuild = apply { this.autoFix = autoFix }

        /** Start animated images (GIF) once loaded. */
        fun autoPlay(autoPlay: Boolean): RichTextConfigBuild = apply { this.autoPlay = autoPlay }

        fun scaleType(scaleType: ImageHolder.ScaleType): RichTextConfigBuild = apply { this.scaleType = scaleType }

        /** Image size in px: Int.MAX_VALUE width fits the TextView, Int.MIN_VALUE height keeps the ratio. */
        fun size(width: Int, height: Int): RichTextConfigBuild = apply {
            this.width = width
            this.height = height
        }

        fun imageGetter(imageGetter: ImageGetter?): RichTextConfigBuild = apply { this.imageGetter = imageGetter }

        fun imageClick(listener: OnImageClickListener?): RichTextConfigBuild =
            apply { this.onImageClickListener = listener }

        /** Ties the rendering to [tag]; RichText.clear(tag) releases it. */
        fun bind(tag: Any?): RichTextConfigBuild = apply { this.tag = tag }

        fun into(textView: TextView): RichText {
            val richText = RichText(RichTextConfig(this), textView)
            RichText.register(richText)
            richText.render()
            return richText
        }
    }
}
