// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in, not the library.
// One image of the rendered text: its source, its index among the text's images, and how it is sized.
package com.zzhoujay.richtext

class ImageHolder(val source: String, val position: Int, config: RichTextConfig) {
    /** Requested width/height in px; Int.MAX_VALUE width = fit the TextView, Int.MIN_VALUE height = keep ratio. */
    var width: Int = config.width
    var height: Int = config.height
    var scaleType: ScaleType = config.scaleType
    var autoFix: Boolean = config.autoFix
    var autoPlay: Boolean = config.autoPlay

    enum class ScaleType {
        /** Drawn at the size computed for the holder, no fitting. */
        none,

        /** Scaled to fit inside its bounds, keeping the aspect ratio, centred. */
        fit_center
    }
}
