/*
 * Lets the user bind a WeChat or Alipay account for withdrawals and shows which of the two is
 * bound. initData fetches the account list, and updateBindViews turns it into labels, an avatar
 * and the wechatBound and aliBound flags. A WeChat click either confirms and unbinds or runs a
 * WeChat login whose result is saved as the account. The Alipay click opens a separate screen.
 * After a successful bind or unbind, a refresh event is posted on a LiveEventBus key that this
 * activity observes, which resets unbound labels and reloads the list.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.bean.SHARE_MEDIA
import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CollectionAccountBean
import uni.star.simple.net.body.LoginBody
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.LoginManager

class IndividualWithdrawalSettingActivity : BaseActivity(), ViewClickListener {

    /**
     * Replaced wholesale by each successful load rather than merged.
     */
    var accountList: ArrayList<CollectionAccountBean> = ArrayList()

    /**
     * Set true only by updateBindViews, and wechatBound is cleared only by unbindWechat. The flags
     * choose the WeChat click action and which labels the refresh observer resets.
     */
    var wechatBound = false
    var aliBound = false

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // titleBar adjusts the top bar so it sits below the status bar.
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_individual_withdrawal_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "提现设置"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.bindWxLayout).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.bindAliLayout).setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        // Views are looked up again by id and compared with the clicked view, so each branch
        // matches the view registered in initView.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            findViewById<ConstraintLayout>(R.id.bindWxLayout) -> {
                // When bound, the unbind request is sent only after the user confirms the dialog.
                if (wechatBound) {
                    AnalyticsTracker.trackEvent(this, "um_key_click_un_wechat_tx")
                    TipDialog(this, "解除绑定第三方账号", "确定要解除当前绑定的微信吗？", "取消", "确定") { unbindWechat() }.show()
                } else {
                    AnalyticsTracker.trackEvent(this, "um_key_click_set_wechat_tx")
                    startWechatLogin()
                }
            }
            findViewById<ConstraintLayout>(R.id.bindAliLayout) -> {
                AnalyticsTracker.trackEvent(this, "um_key_click_set_ali_tx")
                // Opens the Alipay binding screen whether or not aliBound is set.
                startActivity(Intent(baseContext, BindAliPayActivity::class.java))
            }
        }
    }

    override fun initData() {
        // On refresh, reset the labels of accounts not bound yet, then reload the list
        LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting").observe(this) {
            // Resetting before the reload matters: updateBindViews only writes labels for accounts
            // present in the list. Without it, an account missing from the new response would keep
            // its old nickname or number.
            if (!aliBound) {
                findViewById<TextView>(R.id.aliIsBind).let {
                    it.text = "未绑定"
                    it.setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
                }

            }
            if (!wechatBound) {
                ImageLoader.loadCircle("", findViewById(R.id.wechatAvatar))
                findViewById<TextView>(R.id.isBind).let {
                    it.text = "未绑定"
                    it.setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
                }
            }
            loadAccounts()
        }
        // First load. The observer above is registered first, so later refresh posts also reach
        // this screen.
        loadAccounts()
    }

    private fun loadAccounts() {
        // A loading dialog is shown during the call. A null list in the response makes the !!
        // throw inside the callback.
        apiService().getMemberbankListApi("").subscribeCallback(this, getLoadingDialog()) {
            accountList = it.list!!
            updateBindViews()
        }
    }

    /**
     * Only entries typed "wechat" or "alipay" change the screen, and other types are skipped. For
     * example, a list holding one "alipay" entry sets aliBound, shows its memberbankNo in grey and
     * leaves the WeChat views untouched.
     */
    private fun updateBindViews() {
        accountList?.forEach {
            if (it?.memberbankType == "wechat") {
                wechatBound = true
                // An empty nickname falls back to the fixed bound text with an empty avatar URL.
                if (TextUtils.isEmpty(it.memberNickname)) {
                    findViewById<TextView>(R.id.isBind).let { tv -> tv.text = "已绑定" }
                    ImageLoader.loadCircle("", findViewById(R.id.wechatAvatar))
                } else {
                    findViewById<TextView>(R.id.isBind).let { tv -> tv.text = it.memberNickname }
                    ImageLoader.loadCircle(it.memberAvatar, findViewById(R.id.wechatAvatar), null, R.mipmap.ic_default_atatar)
                }
                findViewById<TextView>(R.id.isBind)
                    .setTextColor(ContextCompat.getColor(baseContext, R.color.color_99))
            }
            if (it?.memberbankType == "alipay") {
                aliBound = true
                findViewById<TextView>(R.id.aliIsBind).let { tv -> tv.text = it.memberbankNo }
                findViewById<TextView>(R.id.aliIsBind)
                    .setTextColor(ContextCompat.getColor(baseContext, R.color.color_99))
            }
        }
    }

    private fun startWechatLogin() {
        // Builds the request from the login result map by key, and any missing key becomes null in
        // LoginBody.
        LoginManager.loginWithWechat(this) { type: SHARE_MEDIA, data: Map<String, String> ->
            val loginBody = LoginBody(
                data.get("gender"),
                data["openid"],
                data.get("province"),
                data.get("city"),
                data["iconurl"],
                data["name"],
                data["accesstoken"],
                data["unionid"]
            )
            bindWechat(loginBody)
        }
    }

    private fun bindWechat(loginBody: LoginBody) {
        // The WeChat openid is stored as the account identifier, with the login avatar and name.
        // The two bank-only fields are sent as null.
        apiService().saveMemberbank(
            loginBody.openid,
            "wechat",
            null,
            null,
            loginBody.avatar,
            loginBody.name
        ).subscribeCallback(this, getLoadingDialog()) {
            ToastUtils.showToast("绑定成功")
            // Triggers the observer in initData, which reloads the list so the new binding is
            // displayed.
            LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting")
                .post(null)
        }
    }

    private fun unbindWechat() {
        apiService().relieveMemberbank().subscribeCallback(this, getLoadingDialog()) {
            ToastUtils.showToast("解绑成功")
            // Cleared before the post so the observer resets the WeChat label and avatar, since
            // the reloaded list no longer contains that entry.
            wechatBound = false
            LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting")
                .post(null)
        }
    }

}
