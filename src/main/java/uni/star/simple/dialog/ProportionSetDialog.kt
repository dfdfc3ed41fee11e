/*
 * Centered dialog with a text field for an allocation proportion, a submit button and a cancel
 * button. Submit runs validateProportion, which reads the field at click time; when the field is
 * empty, it shows a toast and returns with the dialog still open.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.bean.SupplyChainDetailBean

class ProportionSetDialog(
    context: Context,
    var bean: SupplyChainDetailBean? = null,
    private val successFun: ((String) -> Unit)
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_proportion_set)
        val win = window
        if (win != null) {
            val attributes = win.attributes
            attributes?.run {
                dimAmount = 0.7f
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
        findViewById<TextView>(R.id.submitBtn).setOnSingleClickListener {
            validateProportion()
        }
        // Cancel dismisses the dialog without calling successFun.
        findViewById<TextView>(R.id.cancelTv).setOnSingleClickListener {
            dismiss()
        }
    }

    /**
     * 验证比例
     */
    private fun validateProportion() {
        // The text is read when submit is clicked, so it reflects the user's last edit.
        // Whitespace-only input is not empty and passes this check.
        var text = findViewById<EditText>(R.id.proportion).text.toString()
        if (text.isEmpty()) {
            ToastUtils.showToast("请输入分配比例")
            return
        }

    }
}
