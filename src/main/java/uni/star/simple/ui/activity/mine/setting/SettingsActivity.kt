/*
 * Settings screen that takes the user's profile as a serialized UserBean extra and passes it on to
 * the security screen. It also wires the personal-info, cache-clearing, logout and
 * recommendation-switch rows. Cache clearing and logout both wait for confirmation in a TipDialog
 * before acting. The switch state is kept in PreferenceStore under "recommendSwitch". The page
 * closes itself when anything posts to the "bus_key_cancellation" event bus key.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.PreferenceStore
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.UserBean
import uni.star.simple.util.CacheCleaner
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.LoginManager

//说明：设置
class SettingsActivity : BaseActivity() {

    //用户个人信息
    var userBean: UserBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Passing the top layout to titleBar lets ImmersionBar push the title bar below the status
        // bar, and dark icons keep it readable on the white bars.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        // Observing with this activity as the lifecycle owner ties the subscription to the page's
        // lifecycle, so a cancellation event posted elsewhere closes this screen.
        LiveEventBus.get<Any>("bus_key_cancellation").observe(this) {
            finish()//注销，关闭本页面
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stays null when the launching intent carries no "userBean" extra, and that null is then
        // forwarded to SafeActivity.
        userBean = intent.getSerializableExtra("userBean") as UserBean?
        // 设置标题
        val titleTv: TextView = findViewById(R.id.titleTv)
        titleTv.text = "设置"
        //说明：返回
        val ivBack: ImageView = findViewById(R.id.ivBack)
        ivBack.setOnSingleClickListener {
            finish()
        }
        // 个人信息
        val personal: TextView = findViewById(R.id.personal)
        personal.setOnSingleClickListener {
            startActivity(Intent(baseContext, PersonalActivity::class.java))
        }
        // 安全设置
        val safe: TextView = findViewById(R.id.safe)
        safe.setOnSingleClickListener {
            startActivity(Intent(baseContext, SafeActivity::class.java).putExtra("userBean", userBean))
        }
        // 清理缓存
        val clear: TextView = findViewById(R.id.clear)
        clear.setOnSingleClickListener {
            val tipDialog = TipDialog(this, getString(R.string.tip_title), "是否清除缓存", "取消", "清除") {
                getLoadingDialog().show()
                CacheCleaner.clearAll(baseContext)
                // The size is re-read after a fixed 3000 ms delay, not when clearAll reports
                // completion, so the loading dialog always shows for three seconds.
                findViewById<TextView>(R.id.clear).postDelayed({
                    getLoadingDialog().dismiss()
                    // 更新显示缓存大小
                    val cacheSizeTv: TextView = findViewById(R.id.cacheSizeTv)
                    cacheSizeTv.text = CacheCleaner.getTotalCacheSize(baseContext)
                }, 3000L)
            }
            tipDialog.show()
        }
        // 退出登录
        val loginOut: TextView = findViewById(R.id.loginOut)
        loginOut.setOnSingleClickListener {
            // The event is tracked on the tap itself, before confirmation, so logouts cancelled in
            // the dialog are counted too.
            AnalyticsTracker.trackEvent(this, "um_key_click_login_out")
            val tipDialog = TipDialog(this, getString(R.string.tip_title), "确定退出账号?", "取消", "退出") {
                requestLoginOut()
            }
            tipDialog.show()
        }
        // 显示缓存大小
        val cacheSizeTv: TextView = findViewById(R.id.cacheSizeTv)
        // Shows the current cache size when the page opens; the clear dialog refreshes it later.
        cacheSizeTv.text = CacheCleaner.getTotalCacheSize(baseContext)
        /// 推荐相关数据
        val prefs = PreferenceStore
        // With no stored value the switch defaults to on, and nothing is written until the user
        // toggles it.
        if (!prefs.contains("recommendSwitch")) {
            val recommendSwitch = findViewById<SwitchCompat>(R.id.recommendSwitch)
            recommendSwitch.isChecked = true
        } else {
            val recommendSwitch = findViewById<SwitchCompat>(R.id.recommendSwitch)
            recommendSwitch.isChecked = prefs.getBoolean("recommendSwitch")
        }
        // The listener is attached after the initial isChecked assignment, so setting the starting
        // state does not write back to PreferenceStore.
        findViewById<SwitchCompat>(R.id.recommendSwitch).setOnCheckedChangeListener { _, isChecked ->
            findViewById<SwitchCompat>(R.id.recommendSwitch).apply {
                this.isChecked = isChecked
            }
            // 保存开关状态
            PreferenceStore.putBoolean("recommendSwitch", isChecked)
        }
    }

    /**
     * 退出登录，请求成功或失败都清除登录状态并关闭页面
     */
    private fun requestLoginOut() {
        // Both onNext and onError clear the local login state and close the page, so a failed
        // server request still logs the user out on this device.
        apiService().loginOut().subscribeCallback(this@SettingsActivity, getLoadingDialog(), onNext = {
            LoginManager.logout()
            finish()
        }, onError = {
            LoginManager.logout()
            finish()
        })
    }
}
