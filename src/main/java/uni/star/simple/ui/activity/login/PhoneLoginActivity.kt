/*
 * Phone-number login screen: the user ticks the agreement checkbox, enters a mobile number and
 * asks for an SMS code, and a successful request opens VerificationCodeActivity with the number in
 * the "phone" extra. The `agreed` field is the only state; it both blocks the send button and
 * picks the checkbox icon. The two agreement links open WebActivity with "title" and "url" extras.
 * The screen closes itself when anything posts to the "login_success" event bus channel.
 */
package uni.star.simple.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

class PhoneLoginActivity : BaseActivity() {

    // Whether the user has ticked the agreement checkbox
    var agreed = false

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(false)
            .titleBar(findViewById<View>(R.id.topView))
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.color_e9)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backIv).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.xieyiTv).setOnSingleClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra(
                        "title", "用户协议"
                    )
                    .putExtra(
                        "url", "https://web.example/page/user.html"
                    )
            )
        }
        findViewById<TextView>(R.id.zhengceTv).setOnSingleClickListener {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra(
                        "title", "隐私政策"
                    )
                    .putExtra(
                        "url", "https://web.example/page/personal.html"
                    )
            )
        }
        // The agreement check comes before the analytics call, so the event is recorded only for
        // attempts that go on to sendCode.
        findViewById<CommonShapeButton>(R.id.sendCodeTv).setOnSingleClickListener {
            if (!agreed) {
                ToastUtils.showToast("请阅读并勾选协议")
                return@setOnSingleClickListener
            }
            AnalyticsTracker.trackEvent(this, "um_key_send_code")
            sendCode()
        }
        findViewById<TextView>(R.id.isSelect).setOnSingleClickListener {
            // The flag is flipped first and the icon is then chosen from its new value, so one tap
            // from unchecked shows ic_check_true.
            agreed = !agreed
            if (agreed) {
                findViewById<TextView>(R.id.isSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.mipmap.ic_check_true),
                    null, null, null
                )
            } else {
                findViewById<TextView>(R.id.isSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.mipmap.ic_check_false),
                    null, null, null
                )
            }
        }
        // Sets the icon once at start-up from the field. `agreed` is not kept in
        // savedInstanceState, so a recreated screen starts at false and shows the unchecked icon.
        if (agreed) {
            findViewById<TextView>(R.id.isSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.mipmap.ic_check_true),
                null, null, null
            )
        } else {
            findViewById<TextView>(R.id.isSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.mipmap.ic_check_false),
                null, null, null
            )
        }
    }

    override fun initData() {
        // The observer is bound to this activity's lifecycle, and any posted value, null included,
        // finishes the screen.
        LiveEventBus.get<Any>("login_success")
            .observe(this, object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    finish()
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.activity_phone_login

    /**
     * The number must pass two checks before the request: an empty field shows one toast, and text
     * that AppUtils.isPhoneNumber rejects shows another.
     */
    private fun sendCode() {
        if (findViewById<EditText>(R.id.phoneNum).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (!AppUtils.isPhoneNumber(findViewById<EditText>(R.id.phoneNum).text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }
        apiService().sendCode(
            findViewById<EditText>(R.id.phoneNum).text.toString(),
            2,
            null,
            "APP"
        ).subscribeCallback(this, getLoadingDialog()) {
            // The number is read from the field again here, not kept from the checks above, so the
            // next screen gets whatever the field holds when the response arrives.
            startActivity(
                Intent(
                    baseContext,
                    VerificationCodeActivity::class.java
                ).putExtra("phone", findViewById<EditText>(R.id.phoneNum).text.toString())
            )
        }
    }

}
