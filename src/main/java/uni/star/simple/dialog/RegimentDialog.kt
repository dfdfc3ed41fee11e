/*
 * Shows a group leader's contact in a centered dialog, choosing between two states from
 * RegimentDetailBean.my_ct. When my_ct is exactly 0, it shows a prompt to join the group first,
 * and the button closes the dialog. In any other case, including a null bean or a null my_ct, it
 * shows wx_account with a WeChat icon, and the button copies that account to the clipboard.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.bean.RegimentDetailBean
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

class RegimentDialog(context: Context, item: RegimentDetailBean?) : BaseDialog(context) {

    /**
     * Held in a var and read again on each click, so the click branch follows the bean's current
     * my_ct value.
     */
    var regiment = item

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service_regiment)
        val layoutParams = window?.attributes
        layoutParams?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            dismiss()
        }
        // Both null checks are needed: only a non-null 0 selects the "join first" state.
        if (regiment?.my_ct != null && regiment?.my_ct == 0) {
            findViewById<TextView>(R.id.contentTv).text = "您还没有参与过此团长拼团，请先参团"
            findViewById<CommonShapeButton>(R.id.submitBtn).text = "我知道了"
        } else {
            findViewById<TextView>(R.id.contentTv).text = regiment?.wx_account
            val draw = ContextCompat.getDrawable(context, R.mipmap.bind_we_chat)
            // The icon goes on the left side of the text, drawn at its own intrinsic size.
            findViewById<TextView>(R.id.contentTv).setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null)
            findViewById<CommonShapeButton>(R.id.submitBtn).text = "复制"
        }

        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            // This is the exact negation of the display test above, so the action matches what the
            // dialog shows while regiment is unchanged.
            if (regiment?.my_ct == null || regiment?.my_ct != 0) {
                // An empty or null account does nothing, with no toast and no copy. The copy
                // branch never dismisses, so the user can copy again.
                if (TextUtils.isEmpty(regiment?.wx_account)) return@setOnSingleClickListener
                AppUtils.copyToClipboard(context, regiment?.wx_account.toString())
                ToastUtils.showToast("复制成功")
            } else {
                dismiss()
            }
        }

    }
}
