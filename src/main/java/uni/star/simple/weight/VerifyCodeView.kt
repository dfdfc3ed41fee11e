/*
 * Compound view for entering a six-character code. Input goes into a single EditText from
 * view_verify_code with its cursor hidden, and a TextWatcher copies each character into its own
 * TextView box. After every change editContent holds the full text, and the optional listener is
 * told whether the length has reached codeLength. A listener set later hears only changes made
 * after it was set.
 */
package uni.star.simple.weight

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import uni.star.simple.R

class VerifyCodeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until the first text change, then always mirrors the whole EditText text; only
     * the watcher writes it.
     */
    var editContent: String? = null
        private set

    /**
     * Order must follow tv_0 to tv_5, because index i shows character i. It must hold at least
     * codeLength entries, since the loop indexes up to codeLength - 1.
     */
    private val textViews: Array<TextView>

    private val editText: EditText

    private var inputCompleteListener: InputCompleteListener? = null

    init {
        inflate(context, R.layout.view_verify_code, this)
        textViews = arrayOf(
                findViewById<View>(R.id.tv_0) as TextView,
                findViewById<View>(R.id.tv_1) as TextView,
                findViewById<View>(R.id.tv_2) as TextView,
                findViewById<View>(R.id.tv_3) as TextView,
                findViewById<View>(R.id.tv_4) as TextView,
                findViewById<View>(R.id.tv_5) as TextView
        )
        editText = findViewById<View>(R.id.edit_text_view) as EditText
        editText.isCursorVisible = false
        addTextWatcher()
    }

    private fun addTextWatcher() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                editContent = editText.text.toString()
                inputCompleteListener?.apply {
                    // The >= test means longer input still counts as complete; for example, seven
                    // characters give onInputComplete, and only the first six are shown.
                    if (editContent!!.length >= codeLength) {
                        onInputComplete()
                    } else {
                        onInputIncomplete()
                    }
                }
                // Every box is rewritten on each change, not just the edited one. For example,
                // "12" fills boxes 0 and 1 and blanks boxes 2 to 5, so deleting a character also
                // clears its box.
                for (i in 0 until codeLength) {
                    if (i < editContent!!.length) {
                        textViews[i].text = editContent!![i].toString()
                    } else {
                        textViews[i].text = ""
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener?) {
        this.inputCompleteListener = inputCompleteListener
    }

    interface InputCompleteListener {
        fun onInputComplete()

        fun onInputIncomplete()
    }

    companion object {
        /**
         * Must not exceed the number of TextViews in textViews, or the loop indexes past the
         * array.
         */
        private const val codeLength = 6
    }
}
