/*
 * Builds a tag drawable from a TagConfig and places it in a TextView's text as an ImageSpan over
 * one inserted space. addTag chooses the drawable: either the config's image at its set size, or a
 * TextTagDrawable that measures its text with a copy of the view's paint. It then wraps the
 * drawable in an InsetDrawable so the margins become blank room inside the span, and picks the
 * span's vertical alignment from the config and the API level. TextTagDrawable fixes its own size
 * once, in init, and repaints its background and centred text on every draw.
 */
package com.view.text

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.view.text.tag.Side
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import com.view.text.tag.VerticalAlign

/**
 * Puts a tag in front of the text (or after it, for Side.RIGHT): an image tag shows the config's
 * image at its size; the other types show the config's text in a rounded box. The margins are
 * space around the tag.
 */
fun TextView.addTag(config: TagConfig) {
    // The image sources are tried in order: drawable, then bitmap, then resource id; if none is
    // set, addTag returns and the text stays unchanged. mutate() keeps the bounds and state
    // changes here from reaching other drawables loaded from the same resource.
    val tag: Drawable = if (config.type == TagType.IMAGE) {
        (config.imageDrawable ?: config.imageBitmap?.let { BitmapDrawable(resources, it) }
            ?: config.imageResource?.let { ContextCompat.getDrawable(context, it) } ?: return).mutate().apply {
            // A missing width or height falls back to the image's intrinsic size. For example, a
            // 48×48 image with imageWidth 32 and no imageHeight gets bounds of 32×48.
            setBounds(0, 0, config.imageWidth ?: intrinsicWidth, config.imageHeight ?: intrinsicHeight)
        }
    } else {
        // Paint(paint) copies the TextView's paint, so the tag inherits its typeface and size, and
        // the config's textSize changes only the copy.
        TextTagDrawable(config, Paint(paint).apply { config.textSize?.let { textSize = it } })
    }
    val spaced = InsetDrawable(tag, config.leftMargin, config.topMargin, config.rightMargin, config.bottomMargin).apply {
        // ImageSpan sizes itself from the drawable's bounds, so the wrapper's bounds must include
        // the margins. For example, a 60×30 tag with margins of 4 on every side takes 68×38.
        setBounds(0, 0, tag.bounds.width() + config.leftMargin + config.rightMargin,
            tag.bounds.height() + config.topMargin + config.bottomMargin)
    }
    val align = when {
        config.align == VerticalAlign.BASELINE -> DynamicDrawableSpan.ALIGN_BASELINE
        // ALIGN_CENTER exists only from Android 10 (Q). On older versions CENTER falls back to
        // bottom alignment, and so does any other align value.
        config.align == VerticalAlign.CENTER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> DynamicDrawableSpan.ALIGN_CENTER
        else -> DynamicDrawableSpan.ALIGN_BOTTOM
    }
    val content = SpannableStringBuilder(text)
    val at = if (config.position == Side.RIGHT) content.length else 0
    // The inserted space is the placeholder character that the image span covers. It goes at the
    // end for Side.RIGHT and at the start otherwise.
    content.insert(at, " ")
    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the placeholder out of the span.
    content.setSpan(ImageSpan(spaced, align), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = content
}

/**
 * A text tag: the config's background (colour or gradient, corners, stroke) with its text in the
 * middle.
 */
private class TextTagDrawable(private val config: TagConfig, private val textPaint: Paint) : Drawable() {
    private val background = GradientDrawable().apply {
        val start = config.startGradientBackgroundColor
        val end = config.endGradientBackgroundColor
        // A gradient is used only when both colours are set; with one or neither, the solid
        // backgroundColor is used.
        if (start != null && end != null) {
            orientation = config.gradientOrientation
            colors = intArrayOf(start, end)
        } else {
            setColor(config.backgroundColor)
        }
        val r = config.radius
        // GradientDrawable takes eight values, as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left. A single radius overrides all four per-corner values.
        cornerRadii = if (r != null) FloatArray(8) { r } else floatArrayOf(
            config.leftTopRadius, config.leftTopRadius, config.rightTopRadius, config.rightTopRadius,
            config.rightBottomRadius, config.rightBottomRadius, config.leftBottomRadius, config.leftBottomRadius
        )
        setStroke(config.strokeWidth, config.strokeColor)
    }

    /**
     * The size is fixed here, once. An explicit width or height wins; otherwise the size is the
     * text width plus horizontal padding, and the font height (descent − ascent) plus vertical
     * padding. A single padding overrides all four sides. For example, text measuring 40 px with
     * padding 6 gives a width of 52.
     */
    init {
        textPaint.color = config.textColor
        val fm = textPaint.fontMetricsInt
        val left = config.padding ?: config.leftPadding
        val right = config.padding ?: config.rightPadding
        val top = config.padding ?: config.topPadding
        val bottom = config.padding ?: config.bottomPadding
        setBounds(0, 0, config.width ?: (textPaint.measureText(config.text).toInt() + left + right),
            config.height ?: (fm.descent - fm.ascent + top + bottom))
    }

    override fun draw(canvas: Canvas) {
        // The background is stretched to the current bounds on each draw, so it follows whatever
        // bounds the InsetDrawable hands down.
        background.bounds = bounds
        background.draw(canvas)
        val fm = textPaint.fontMetrics
        val x = bounds.exactCenterX() - textPaint.measureText(config.text) / 2
        // Ascent is negative, so subtracting half of (ascent + descent) lowers the baseline until
        // the glyphs straddle the centre. For example, ascent −20 and descent 5 put the baseline
        // 7.5 px below the centre.
        val y = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2
        canvas.drawText(config.text, x, y, textPaint)
    }

    /**
     * Alpha is applied to both the text and the background, so the whole tag fades together.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        background.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
