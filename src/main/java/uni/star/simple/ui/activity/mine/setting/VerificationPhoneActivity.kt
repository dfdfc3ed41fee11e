/*
 * Verifies the user's current phone number with an SMS code before opening
 * ExChangeBindPhoneActivity. Two text watchers, this class for phoneNum and an anonymous one for
 * code, enable bindTv only when the number has 11 characters and the code has 6. The send button
 * checks the number, requests a code and, only on success, starts a 60-second countdown that keeps
 * sendCodeTv disabled. The confirm button repeats the number checks, requires a code and has the
 * server check it. On success it forwards both values and finishes. countDownTimer is the one
 * piece of state shared with onDestroy, which cancels it.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_bind_phone.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.util.AppUtils

/**
 * Both watchers set bindTv.isEnabled, so the button reflects whichever field changed last, and
 * each watcher also tests the other field's length.
 */
class VerificationPhoneActivity : BaseActivity(), TextWatcher {

    override fun getLayoutId(): Int = R.layout.activity_bind_phone

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "验证原手机"
        bindTv.text = "确定"
        ivBack.setOnSingleClickListener {
            finish()
        }

        bindTv.setOnSingleClickListener {
            verifyBindCode()
        }

        sendCodeTv.setOnSingleClickListener {
            sendVerificationCode()
        }

        phoneNum.addTextChangedListener(this)
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    /**
     * Null until the first successful send. It is kept so onDestroy can stop ticks that would
     * otherwise update views after the activity is gone.
     */
    var countDownTimer: CountDownTimer? = null

    private fun startCountDown() {
        // Runs for 60000 ms with 1000 ms ticks. onTick shows whole seconds by integer division, so
        // 59500 ms left displays "59s".
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendCodeTv.text = "${millisUntilFinished / 1000}s"
                // Disabling on every tick keeps the button off for the whole run. Only onFinish
                // turns it back on and restores the dark colour.
                sendCodeTv.isEnabled = false
                sendCodeTv.setBgColor(
                    ContextCompat.getColor(
                        this@VerificationPhoneActivity.baseContext, R.color.color_cc
                    )
                )
            }

            override fun onFinish() {
                sendCodeTv.text = "获取验证码"
                sendCodeTv.isEnabled = true
                sendCodeTv.setBgColor(
                    ContextCompat.getColor(
                        this@VerificationPhoneActivity.baseContext, R.color.color_33
                    )
                )
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy means no onTick or onFinish runs against the destroyed
        // activity's views.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun verifyBindCode() {
        val phone = phoneNum.text.toString()
        // The empty case is tested first so it gets its own message instead of the format error.
        if (phone.isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        } else if (!AppUtils.isPhoneNumber(phoneNum.text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }
        val inputCode = code.text.toString()
        if (inputCode.isEmpty()) {
            ToastUtils.showToast("请输入验证码")
            return
        }

        // The request is sent only after all three local checks pass. On success the same number
        // and code go to ExChangeBindPhoneActivity as extras, and finish() removes this screen
        // from the back stack.
        apiService().checkPhoneCode(code.text.toString(), phoneNum.text.toString(), "3")
            .subscribeCallback(this, getLoadingDialog()) {
                startActivity(
                    Intent(
                        baseContext,
                        ExChangeBindPhoneActivity::class.java
                    ).putExtra("phone", phoneNum.text.toString())
                        .putExtra("code", code.text.toString())
                )
                finish()
            }

    }

    override fun afterTextChanged(s: Editable?) {
        // Only the lengths are tested here (11 for the number, 6 for the code). The number's format
        // is checked by AppUtils.isPhoneNumber when a button is tapped.
        if (s.toString().length == 11) {
            sendCodeTv.setBgColor(
                ContextCompat.getColor(
                    this@VerificationPhoneActivity.baseContext,
                    R.color.color_33
                )
            )
            // Enables confirm only if the code is already 6 characters, so filling the number last
            // still unlocks it. The button's background is changed only by the code watcher.
            bindTv.isEnabled = code.length() == 6
        } else {
            sendCodeTv.setBgColor(
                ContextCompat.getColor(
                    this@VerificationPhoneActivity.baseContext,
                    R.color.color_cc
                )
            )
            // Any other length disables confirm even with a full code, for example deleting one
            // digit so the number has 10 characters.
            bindTv.isEnabled = false
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    private fun sendVerificationCode() {
        val phone = phoneNum.text.toString()
        if (phone.isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        } else if (!AppUtils.isPhoneNumber(phoneNum.text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }

        // The countdown starts only in the success callback, so a failed request leaves sendCodeTv
        // usable for another try.
        apiService().sendCode(phone, 3, "2", "APP")
            .subscribeCallback(this, getLoadingDialog()) {
                startCountDown()
            }
    }

    override fun initData() {

        code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For example, code "123456" with an 11-character number gives the bg_437_cor25
                // background and enables the button. A 5-character code gives the
                // bg_verification_code_false background and disables it.
                if (s.toString().length == 6 && phoneNum.length() == 11) {
                    bindTv.background = ContextCompat.getDrawable(
                        this@VerificationPhoneActivity.baseContext, R.drawable.bg_437_cor25
                    )
                    bindTv.isEnabled = true
                } else {
                    bindTv.background = ContextCompat.getDrawable(
                        this@VerificationPhoneActivity.baseContext, R.drawable.bg_verification_code_false
                    )
                    bindTv.isEnabled = false
                }
            }

        })
    }

}
