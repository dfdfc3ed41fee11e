/*
 * The login gateway: it opens phone login, starts WeChat login, or shows the user agreement and
 * privacy pages in WebActivity. A WeChat profile is exchanged through threeLogin for a member
 * login, which LoginManager stores. The member may then be sent on to bind a phone or enter an
 * invitation code. The screen closes only when "login_success" is posted, not when the WeChat call
 * returns.
 */
package uni.star.simple.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

/**
 * Where every login gate leads: log in with the phone number (PhoneLoginActivity) or with
 * WeChat. It closes once "login_success" is posted.
 */
class LoginActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // titleBar keeps the back button clear of the status bar.
        immersionBar.statusBarDarkFont(true).titleBar(findViewById<ImageView>(R.id.backIv))
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backIv).setOnSingleClickListener { finish() }
        findViewById<CommonShapeButton>(R.id.phoneLoginBtn).setOnSingleClickListener {
            startActivity(Intent(this, PhoneLoginActivity::class.java))
        }
        findViewById<TextView>(R.id.wechatLoginTv).setOnSingleClickListener {
            LoginManager.loginWithWechat(this) { _, data -> wechatLogin(data) }
        }
        findViewById<TextView>(R.id.xieyiTv).setOnSingleClickListener {
            startActivity(Intent(this, WebActivity::class.java)
                .putExtra("title", "用户协议").putExtra("url", "https://web.example/page/user.html"))
        }
        findViewById<TextView>(R.id.zhengceTv).setOnSingleClickListener {
            startActivity(Intent(this, WebActivity::class.java)
                .putExtra("title", "隐私政策").putExtra("url", "https://web.example/page/personal.html"))
        }
    }

    override fun initData() {
        // Observing with this activity as the lifecycle owner ties the observer to the activity's
        // lifecycle.
        LiveEventBus.get<Any>("login_success").observe(this) { finish() }
    }

    /** Logs in with the WeChat profile; a new member then binds a phone and an inviter. */
    private fun wechatLogin(data: Map<String, String>) {
        // The WeChat unionid, avatar URL and name are read from the profile map; a key missing
        // from the map is passed as null.
        apiService().threeLogin(
            data["unionid"], "wx", null, null, data["iconurl"], data["name"], "APP", null
        ).subscribeCallback(this, getLoadingDialog()) {
            // The login is stored before any routing, so the next screen's requests already carry
            // the token that MyApp.sendLogin adds.
            LoginManager.saveLoginInfo(it.data)
            // A missing phone number takes precedence: the member binds a phone first, and the
            // parentId is passed along. Only a member who has a phone and a parentId of 0 goes to
            // the invitation code screen. Otherwise no screen is started here.
            if (it.data?.memberMobile.isNullOrEmpty()) {
                startActivity(Intent(this, BindPhoneActivity::class.java).putExtra("parentId", it.data?.parentId))
            } else if (it.data?.parentId == 0) {
                startActivity(Intent(this, InvitationCodeActivity::class.java))
            }
        }
    }
}
