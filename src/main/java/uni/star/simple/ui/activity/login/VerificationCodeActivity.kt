/*
 * Code-entry screen that finishes the SMS login for the number passed in the "phone" extra. The
 * login is sent either by the button or automatically when VerifyCodeView reports complete input,
 * and both paths go through submitLogin. After a response, the login info is saved and the user is
 * routed to BindPhoneActivity or InvitationCodeActivity, or to neither, before this screen closes.
 */
package uni.star.simple.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.BaseBean
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LoginBean
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.weight.VerifyCodeView

class VerificationCodeActivity : BaseActivity(), VerifyCodeView.InputCompleteListener {

    var phone: String? = null

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(false)
            .titleBar(findViewById<ImageView>(R.id.backIv))
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.color_e9)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is absent, phone stays null; the tips text then shows "null" and null is
        // passed to login.
        phone = intent.getStringExtra("phone")
        findViewById<ImageView>(R.id.backIv).setOnSingleClickListener {
            finish()
        }
        findViewById<CommonShapeButton>(R.id.loginTv).setOnSingleClickListener {
            submitLogin()
        }
        findViewById<VerifyCodeView>(R.id.verifyCodeView).setInputCompleteListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.tipsTv).text = "验证码已发送到:$phone"
    }

    override fun getLayoutId(): Int = R.layout.activity_verification_code

    override fun onInputIncomplete() {

    }

    override fun onInputComplete() {
        submitLogin()
    }

    /**
     * An empty or null code stops here with a toast; otherwise the request sends phone, "APP" and
     * the code.
     */
    private fun submitLogin() {
        if (findViewById<VerifyCodeView>(R.id.verifyCodeView).editContent.isNullOrEmpty()) {
            ToastUtils.showToast("请输入验证码")
            return
        }
        apiService().login(
            phone,
            "APP", findViewById<VerifyCodeView>(R.id.verifyCodeView).editContent
        ).subscribeCallback(this, getLoadingDialog()) { it: BaseBean<LoginBean> ->
            LoginManager.saveLoginInfo(it.data)
            // Accounts without a bound mobile number must bind one first
            if (it.data?.memberMobile.isNullOrEmpty()) {
                startActivity(
                    Intent(
                        baseContext,
                        BindPhoneActivity::class.java
                    ).putExtra("parentId", it.data?.parentId)
                )
            } else if (it.data?.parentId == 0) {
                startActivity(Intent(baseContext, InvitationCodeActivity::class.java))
            }
            // Runs after every branch, including when neither screen is opened.
            finish()
        }
    }

}
