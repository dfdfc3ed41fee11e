package uni.star.simple.weight

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button on a rounded shape. The layout's background colour becomes the shape's fill; the
 * code can change the fill, or give it a left-to-right gradient.
 */
class CommonShapeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply {
        cornerRadius = 25 * context.resources.displayMetrics.density
    }
    private var startColor: Int? = null
    private var endColor: Int? = null

    init {
        (background as? ColorDrawable)?.let { shape.setColor(it.color) }
        background = shape
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            gravity = Gravity.CENTER
        }
    }

    /** Fills the shape with one colour, dropping any gradient. */
    fun setBgColor(color: Int) {
        startColor = null
        endColor = null
        shape.colors = null
        shape.setColor(color)
        invalidate()
    }

    fun setStartColor(color: Int) {
        startColor = color
        applyGradient()
    }

    fun setEndColor(color: Int) {
        endColor = color
        applyGradient()
    }

    private fun applyGradient() {
        val start = startColor ?: endColor ?: return
        shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        shape.colors = intArrayOf(start, endColor ?: start)
        invalidate()
    }
}
