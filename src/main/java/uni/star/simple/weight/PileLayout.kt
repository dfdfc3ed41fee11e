package uni.star.simple.weight

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * A row of stacked avatars (used from XML): each child is laid out after the one before it,
 * overlapping it by a third of its width.
 */
class PileLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Removes every avatar, so the pile can be filled again.
     */
    fun clearViews() {
        removeAllViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            width += if (i == 0) child.measuredWidth else child.measuredWidth - child.measuredWidth / 3
            height = maxOf(height, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
            left += child.measuredWidth - child.measuredWidth / 3
        }
    }
}
