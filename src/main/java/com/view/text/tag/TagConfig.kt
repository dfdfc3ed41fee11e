/*
 * Mutable set of display settings for one tag: text, colors, gradient, stroke, corner radii,
 * padding, margins, image source and placement. Only type is fixed at construction; each public
 * field starts at a default and is set afterwards. Equality, hashing, toString and destructuring
 * all look only at type.
 */
package com.view.text.tag

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import com.jallelin.common.util.DensityUtil

class TagConfig(type: TagType) {

    val type: TagType = type

    @Dimension(unit = Dimension.PX)
    var textSize: Float? = null

    @ColorInt
    var textColor: Int = Color.WHITE

    var width: Int? = null

    var height: Int? = null

    var radius: Float? = null

    // default corner radius: 2dp
    private val defaultRadius = DensityUtil.dpToPx(2f).toFloat()

    var leftTopRadius: Float = defaultRadius

    var rightTopRadius: Float = defaultRadius

    var rightBottomRadius: Float = defaultRadius

    var leftBottomRadius: Float = defaultRadius

    var padding: Int? = null

    // default horizontal padding: 5dp
    private val defaultPadding = DensityUtil.dpToPx(5f)

    var topPadding: Int = 0

    var rightPadding: Int = defaultPadding

    var bottomPadding: Int = 0

    var leftPadding: Int = defaultPadding

    @ColorInt
    var backgroundColor: Int = Color.GRAY

    @ColorInt
    var startGradientBackgroundColor: Int? = null

    @ColorInt
    var endGradientBackgroundColor: Int? = null

    var gradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT

    var strokeWidth: Int = 0

    @ColorInt
    var strokeColor: Int = Color.GRAY

    var position: Side = Side.LEFT

    var imageWidth: Int? = null

    var imageHeight: Int? = null

    var align: VerticalAlign = VerticalAlign.CENTER

    var text: String = ""

    @DrawableRes
    var imageResource: Int? = null

    var imageDrawable: Drawable? = null

    var imageBitmap: Bitmap? = null

    var imageUrl: String? = null

    var leftMargin: Int = 0

    var topMargin: Int = 0

    var rightMargin: Int = 0

    var bottomMargin: Int = 0

    operator fun component1(): TagType = type

    /**
     * Builds a new TagConfig with the given type and every other field at its default; nothing set
     * on this instance is carried over.
     */
    fun withType(type: TagType = this.type): TagConfig {
        return TagConfig(type)
    }

    /**
     * Two configs with the same type are equal even when their text, colors or images differ, so
     * adding a second one with that type to a HashSet returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagConfig) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "TagConfig(type=$type)"
    }

}
