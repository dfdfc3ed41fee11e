package uni.star.simple.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field to at most [intDigits] digits before the decimal point and
 * [decimalDigits] after it; a leading point becomes "0.". Whatever goes past is cut off.
 */
class DecimalTextWatcher(
    private val editText: EditText,
    private val intDigits: Int,
    private val decimalDigits: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val fixed = limit(text)
        if (fixed != text) {
            editText.setText(fixed)
            editText.setSelection(fixed.length)
        }
    }

    private fun limit(text: String): String {
        if (text.startsWith(".")) return limit("0$text")
        val point = text.indexOf('.')
        if (point < 0) return text.take(intDigits)
        val whole = text.substring(0, point).take(intDigits)
        val fraction = text.substring(point + 1).replace(".", "").take(decimalDigits)
        return if (decimalDigits == 0) whole else "$whole.$fraction"
    }
}
