/*
 * Subclass of NumberPicker whose three addView overloads each call super first and then pass the
 * new child to styleEditText. When that child is the picker's EditText, it gets a fixed text
 * colour and is disabled, so the shown value cannot be typed into.
 */
package uni.star.simple.weight

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker

class QNumberPicker : NumberPicker {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        styleEditText(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        styleEditText(child)
    }

    override fun addView(child: View) {
        super.addView(child)
        styleEditText(child)
    }

    /**
     * Non-EditText children pass through untouched. Any exception thrown here is printed and
     * swallowed, so a styling failure never stops the child from being added.
     */
    fun styleEditText(child: View) {
        try {
            if (child is EditText) {
                child.setTextColor(Color.parseColor("#140505"))
                child.isEnabled = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
