/*
 * Splits text into lines by adding up each character's width, measured with the view's paint,
 * until it passes measuredWidth minus horizontal padding, then joins the lines and trims them to
 * maxLines. It should run after the view is measured: with a width of 0 every character ends up on
 * its own line. The result is returned, not applied to the view.
 */
package uni.star.simple.weight

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView

class AutoWrapTextView : AppCompatTextView {
    constructor(@NonNull context: Context) : super(context)
    constructor(@NonNull context: Context, @Nullable attrs: AttributeSet) : super(context, attrs)
    constructor(@NonNull context: Context, @Nullable attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Width of a single character with the current paint and text size.
     */
    private fun measureCharWidth(textChar: Char): Float {
        val widths = FloatArray(1)
        this.paint.getTextWidths(charArrayOf(textChar), 0, 1, widths)
        return widths[0]
    }

    fun wrapText(charSequence: CharSequence): String {
        if (TextUtils.isEmpty(charSequence)) {
            return ""
        }
        val lines = ArrayList<StringBuilder>()
        // 获取文本最大宽度
        val maxTextWidth = measuredWidth - paddingLeft - paddingRight
        var textLine = StringBuilder()
        var lineMeasureWidth = 0f
        val textLength = charSequence.length

        var i = 0
        while (i < textLength) {
            val char = charSequence[i]
            // Widths are summed as fractional values.
            lineMeasureWidth += measureCharWidth(char)

            // Checking isNotEmpty puts at least one character on each line, even one wider than
            // the whole width.
            if (lineMeasureWidth > maxTextWidth && textLine.isNotEmpty()) {
                // A broken line ends in a space, not a newline.
                lines.add(textLine.append(" "))
                // 复位状态
                textLine = StringBuilder()
                lineMeasureWidth = 0f
                // Together with i++ below, the overflowing character is measured again as the
                // first of the new line. For example, with width 100 and 40 per character, c makes
                // 120, so "ab " is closed and c restarts the count at 40.
                i--
            } else {
                textLine.append(char)
                // 最后一个字符
                if (i == textLength - 1) {
                    lines.add(textLine)
                }
            }
            i++
        }

        val result = StringBuilder()
        // 控制 maxLines
        val list = maxLines.let {
            if (lines.size > it) {
                lines.subList(0, it)
            } else {
                lines
            }
        }

        for (line in list) {
            result.append(line)
        }

        // 超出 maxLines 时用省略号替换末尾字符
        if (lines.size > maxLines) {
            // When lines were dropped, the span from two characters before the end up to the last
            // character is overwritten with "...".
            result.replace(result.length - 3 + 1, result.length - 1, "...")
        }
        return result.toString()
    }
}
