/*
 * Runs a screen where the user enters a new phone number, requests a verification code for it, and
 * submits that code to rebind the account. The activity itself watches the number field and an
 * anonymous watcher handles the code field. Between them they enable the submit button only when
 * the number has 11 characters and the code has 6. A successful code request starts a 60-second
 * countdown that disables the send button, and onDestroy cancels it. Submission also sends the
 * phone and code extras that initView reads from the launching intent.
 */
package uni.star.simple.ui.activity.mine.setting

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_exchange_bind_phone.*
// the "code" view is aliased because the activity has a property of the same name
import kotlinx.android.synthetic.main.activity_exchange_bind_phone.code as codeEt

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.util.AppUtils

//更换绑定手机
class ExChangeBindPhoneActivity : BaseActivity(), TextWatcher {
    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_bind_phone
    }

    /**
     * Both come from the launching intent in initView and stay null if the extra is missing. They
     * are passed unchanged as the last two arguments of updateMobile.
     */
    var phone: String? = null
    var code: String? = null

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true)
            .titleBar(top).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Both watchers set bindTv.isEnabled, so whichever fired last decides; this one checks
     * that the number has 11 characters and the code 6.
     */
    override fun afterTextChanged(s: Editable?) {
        // This checks length only, so any 11 characters pass. The format check happens on click
        // through AppUtils.isPhoneNumber. Only the send button's colour changes here, not its
        // enabled state, so a short number can still be clicked and is rejected there.
        if (s.toString().length == 11) {
            sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_33))
            // Only the enabled state is set here; the bind button's background is swapped only by
            // the code watcher in initData.
            bindTv.isEnabled = codeEt.length() == 6
        } else {
            sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_cc))
            bindTv.isEnabled = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("code")

        titleTv.text = "换绑手机号"
        ivBack.setOnSingleClickListener {
            finish()
        }
        bindTv.text = "确定"


        sendCodeTv.setOnSingleClickListener {
            requestSendCode()
        }
        // The two empty callbacks above exist only because TextWatcher requires them;
        // afterTextChanged does the work.
        phoneNum.addTextChangedListener(this)

        bindTv.setOnSingleClickListener {
            requestUpdateMobile()
        }

    }

    override fun initData() {
        // This watcher mirrors the number check and also swaps the background. For example,
        // "123456" with an 11-character number enables the button, and deleting one digit disables
        // it again.
        codeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 6 && phoneNum.length() == 11) {
                    bindTv.background =
                        ContextCompat.getDrawable(baseContext, R.drawable.bg_437_cor25)
                    bindTv.isEnabled = true
                } else {
                    bindTv.background =
                        ContextCompat.getDrawable(baseContext, R.drawable.bg_verification_code_false)
                    bindTv.isEnabled = false
                }
            }
        })
    }

    /**
     * The checks run in this order: number empty, number format, code empty. The first failure
     * shows a toast and returns without a request. The activity finishes only when the request
     * succeeds.
     */
    private fun requestUpdateMobile() {
        if (phoneNum.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (!AppUtils.isPhoneNumber(phoneNum.text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }
        val code = codeEt.text.toString()
        if (code.isEmpty()) {
            ToastUtils.showToast("请输入验证码")
            return
        }
        // Argument order is the typed code and the typed number, then the code and phone extras
        // from the intent.
        apiService().updateMobile(
            codeEt.text.toString(),
            phoneNum.text.toString(),
            this.code,
            phone
        ).subscribeCallback(this, getLoadingDialog(), onNext = {
            finish()
        })
    }

    var countDownTimer: CountDownTimer? = null

    private fun startCountDownTimer() {
        // The timer runs 60000 ms in total and ticks every 1000 ms. For example, 59000 ms left
        // shows "59s"; the button stays disabled until onFinish restores it.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendCodeTv.text = "${millisUntilFinished / 1000}s"

                sendCodeTv.isEnabled = false
                sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_cc))
            }

            override fun onFinish() {
                sendCodeTv.text = "获取验证码"
                sendCodeTv.isEnabled = true
                sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_33))
            }

        }
        countDownTimer?.start()
    }

    private fun requestSendCode() {
        if (phoneNum.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (!AppUtils.isPhoneNumber(phoneNum.text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }
        // The countdown starts, and the number is posted on the refresh bus key, only after the
        // request succeeds. A failed request leaves the button usable.
        apiService().sendCode(
            phoneNum.text.toString(),
            3,
            "1",
            "APP"
        ).subscribeCallback(this, getLoadingDialog(), onNext = {
            LiveEventBus.get<Any>("bus_key_refresh_user_info")
                .post(phoneNum.text.toString())
            startCountDownTimer()
        })
    }

    /**
     * Cancelling here stops later ticks from touching this activity's views after it is destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }


}
