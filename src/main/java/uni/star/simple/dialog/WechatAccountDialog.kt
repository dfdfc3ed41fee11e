/*
 * Shows a centered dialog with the given user's WeChat account and a WeChat icon at the start of
 * the text. A single button copies that account to the clipboard. The button is looked up twice:
 * first it gets a dismiss listener, then it is relabelled and given the copy listener.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.bean.YdUserBean
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * 服务团
 */
class WechatAccountDialog(
    context: Context,
    var userBean: YdUserBean?
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service_regiment)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }

        findViewById<CommonShapeButton>(R.id.submitBtn).apply {
            setOnSingleClickListener { dismiss() }
        }


        findViewById<TextView>(R.id.contentTv).apply {
            // A null userBean or a null account leaves the text empty.
            text = userBean?.wechatAccount
            this.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this@WechatAccountDialog.context, R.mipmap.bind_we_chat),
                null,
                null,
                null
            )
        }

         findViewById<CommonShapeButton>(R.id.submitBtn).apply {
            text = "复制"
            setOnSingleClickListener {
                // An empty or missing account skips both the copy and the toast.
                if (TextUtils.isEmpty(userBean?.wechatAccount)) return@setOnSingleClickListener

                // toString is called on the nullable account, but the check above ensures it is
                // non-empty at this point.
                AppUtils.copyToClipboard(this@WechatAccountDialog.context, userBean?.wechatAccount.toString());
                ToastUtils.showToast("复制成功")

            }
        }


    }
}
