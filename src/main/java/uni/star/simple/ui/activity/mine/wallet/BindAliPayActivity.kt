/*
 * Binds an Alipay account for withdrawals. The user enters a real name and an account, and both
 * fields must be non-empty before a request is sent. A successful saveMemberbank call posts a
 * refresh event and closes the screen. Clicks arrive through onSingleClick, which matches the
 * clicked view by identity.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.weight.CommonShapeButton

class BindAliPayActivity : BaseActivity(), ViewClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_alipay
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "提现设置"

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
    }

    override fun initData() {

    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    /**
     * The matching compares view instances, so only the back button and the submit button trigger
     * an action.
     */
    override fun onSingleClick(v: View) {
        when(v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<CommonShapeButton>(R.id.submitBtn) -> submitAliPay()
        }
    }


    private fun submitAliPay() {
        val realName = findViewById<EditText>(R.id.aliNameEd).text.toString()

        // The name is checked before the account, and the first empty field stops submission with
        // its own toast.
        if (realName.isEmpty()) return ToastUtils.showToast("请输入真实姓名")

        val aliAccount = findViewById<EditText>(R.id.aliCodeEd).text.toString()

        if (aliAccount.isEmpty()) return ToastUtils.showToast("请输入支付宝账户")


        // The fields are read again from the EditTexts, with the type fixed to "alipay"; the
        // loading dialog covers the request.
        apiService().saveMemberbank(
            memberbankNo = findViewById<EditText>(R.id.aliCodeEd).text.toString(),
            memberbankType = "alipay",
            null,
            memberbankTruename = findViewById<EditText>(R.id.aliNameEd).text.toString()
        ).subscribeCallback(this, getLoadingDialog()) {
            // A null payload is posted; observers of this key only receive the signal to refresh.
            LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting").post(null)
            finish()
        }
    }
}
