/*
 * Lets a user attach a phone number by requesting a verification code and then submitting the
 * number together with that code. Two text watchers decide whether bindTv is enabled: the activity
 * itself watches phoneNum, and an anonymous watcher watches code. Each watcher re-checks both
 * field lengths, so the button reacts to whichever field changes last. sendCode starts a 60-second
 * countdown on sendCodeTv only from its success callback, and onDestroy cancels that countdown.
 * bindPhone posts a user-info refresh event, then either finishes or first opens
 * InvitationCodeActivity.
 */
package uni.star.simple.ui.activity.login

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
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_bind_phone.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.util.AppUtils

class BindPhoneActivity : BaseActivity(), TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Runs on every edit of phoneNum. Exactly 11 characters shows sendCodeTv's active color and
     * enables bindTv only if code has 6 characters. Any other length, including empty, disables
     * bindTv. The number's format is checked only on tap, by isPhoneNumber.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().length == 11) {
            sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_33))
            bindTv.isEnabled = code.length() == 6
        } else {
            sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_cc))
            bindTv.isEnabled = false
        }
    }

    /**
     * Read in initView from the "parentId" extra, which defaults to 0 when absent. bindPhone opens
     * the invitation screen only when this value equals 0, so a missing extra is treated the same
     * as 0.
     */
    var parentId: Int? = null

    /**
     * Kept in a field so onDestroy can cancel the running countdown.
     */
    var countDownTimer: CountDownTimer? = null
    private fun startCountdown() {
        // Runs for 60 000 ms and ticks every 1000 ms. onTick shows whole seconds left (59 400 ms
        // remaining displays "59s") and keeps the button disabled until onFinish restores the
        // text, colour and enabled state.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                sendCodeTv.text = "获取验证码"
                sendCodeTv.isEnabled = true
                sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_33))
            }

            override fun onTick(millisUntilFinished: Long) {
                sendCodeTv.text = "${millisUntilFinished / 1000}s"
                sendCodeTv.isEnabled = false
                sendCodeTv.setBgColor(ContextCompat.getColor(baseContext, R.color.color_cc))
            }
        }.also {
            it.start()
        }
    }

    /**
     * Cancels the timer before teardown so that no tick or finish callback writes to the views of
     * a destroyed activity.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_bind_phone

    override fun initImmersionBar(immersionBar: ImmersionBar) {
          super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)

    }

    override fun initView(savedInstanceState: Bundle?) {
        parentId = intent.getIntExtra("parentId", 0)
        titleTv.text = "绑定手机号"
        nextTv.text = "跳过"
        ivBack.setOnSingleClickListener {
            finish()
        }
        sendCodeTv.setOnSingleClickListener {
            sendCode()
        }
        bindTv.setOnSingleClickListener {
            bindPhone()
        }
        nextTv.setOnSingleClickListener {
            finish()
        }
        // phoneNum reports to this activity's afterTextChanged, while code gets its own watcher in
        // initData.
        phoneNum.addTextChangedListener(this)

    }

    /**
     * Checks that the number is non-empty, then checks its format with AppUtils.isPhoneNumber,
     * showing a toast and returning on either failure. The countdown starts only in onNext, so
     * sendCodeTv stays tappable until a request succeeds.
     */
    private fun sendCode() {
        if (phoneNum.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (!AppUtils.isPhoneNumber(phoneNum.text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }
        apiService().sendCode(phoneNum.text.toString(), 4, null, "APP")
            .subscribeCallback(this, getLoadingDialog(),
                onNext = {
                    startCountdown()
                })
    }

    override fun initData() {
        code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the phone watcher from the code side, enabling bindTv only when both
                // lengths match. For example, code "123456" with a 10-digit number stays disabled.
                if (s.toString().length == 6 && phoneNum.length() == 11) {
                    bindTv.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_437_cor25)
                    bindTv.isEnabled = true
                } else {
                    bindTv.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_verification_code_false)
                    bindTv.isEnabled = false
                }
            }
        })
    }

    /**
     * Repeats sendCode's phone checks and adds a non-empty check on code. It does not check the
     * code's length, which only the watchers gate.
     */
    private fun bindPhone() {
        if (phoneNum.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (!AppUtils.isPhoneNumber(phoneNum.text.toString())) {
            ToastUtils.showToast("手机号输入错误，请重新输入！")
            return
        }
        if (code.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入验证码")
            return
        }
        // On success, posts null on "bus_key_refresh_user_info" so that observers reload user data
        // before this screen closes.
        apiService()
            .getBindPhone(phoneNum.text.toString(), "APP", code.text.toString())
            .subscribeCallback(this, getLoadingDialog(), onNext = {
                LiveEventBus.get<String>("bus_key_refresh_user_info").post(null)
                if (intent.hasExtra("isPersonal")) {
                    finish()
                } else {
                    // When the "isPersonal" extra is absent and parentId is 0, the user goes on to
                    // InvitationCodeActivity. finish runs on every success path.
                    if (parentId == 0) {
                        startActivity(Intent(baseContext, InvitationCodeActivity::class.java))
                    }
                    finish()
                }

            })
    }
}
