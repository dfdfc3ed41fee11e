/*
 * Text view that draws its glyphs slightly bold by filling and stroking them, with a stroke width
 * taken from the boldStrokeWidth attribute that defaults to 1.0.
 */
package com.jallelin.common.click.weight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jallelin.common.R

class MediumBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var boldStrokeWidth: Float = 1.0F
    private var boldStrokeColor: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.MediumBoldTextView,
            defStyleAttr,
            0
        )
        boldStrokeWidth = typedArray.getFloat(R.styleable.MediumBoldTextView_boldStrokeWidth, 1.0f)
        boldStrokeColor = typedArray.getColor(R.styleable.MediumBoldTextView_boldStrokeColor, 0)
        // Recycled only after both attribute values have been read out of the TypedArray.
        typedArray.recycle()

    }

    override fun onDraw(canvas: Canvas) {
        // Changes the view's own TextPaint before super.onDraw, so the stroke settings stay on
        // that paint after this draw.
        val textPaint: TextPaint = paint
        // 设置线宽
        textPaint.strokeWidth = boldStrokeWidth
        // 设置描边样式
        textPaint.style = Paint.Style.FILL_AND_STROKE
        super.onDraw(canvas)
    }
}
