/*
 * Shows an account-and-security screen for the user passed in the "userBean" intent extra. It
 * sends taps to phone binding, third-party binding, withdrawal setup and account cancellation.
 * initView reads the user and wires every click listener, and initData fills the phone label from
 * that user. A "bus_key_refresh_user_info" observer keeps the stored mobile and the label in step
 * when a new number is posted. Withdrawal routing depends on user.level and, above level 3, on the
 * saved account list fetched from the server.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CollectionAccountBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.login.BindPhoneActivity
import uni.star.simple.ui.activity.mine.wallet.IndividualWithdrawalSettingActivity
import uni.star.simple.ui.activity.mine.wallet.SelectWithDrawalTypeActivity
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.TipDialog

class SafeActivity : BaseActivity() {

    /**
     * Null when the extra is missing. The bus observer writes memberMobile back into this object,
     * so later bindPhone taps see the refreshed number.
     */
    var user: UserBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_safe
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }


    override fun initData() {
        // A null or empty memberMobile counts as unbound. Both branches set the same button text;
        // only the phone label differs.
        if (user != null && !user?.memberMobile.isNullOrEmpty()) {
            findViewById<TextView>(R.id.bindPhone).text = "换绑手机"
            findViewById<TextView>(R.id.phoneNum).text =
                AppUtils.maskPhoneNumber(user?.memberMobile)
        } else {
            findViewById<TextView>(R.id.bindPhone).text = "换绑手机"
            findViewById<TextView>(R.id.phoneNum).text = "未绑定"
        }

        // Tied to this activity's lifecycle, and the posted String is treated as the new phone
        // number. If user is null, only the label changes, so bindPhone still routes to
        // BindPhoneActivity.
        LiveEventBus.get("bus_key_refresh_user_info", String::class.java).observe(this, Observer {
            user?.memberMobile = it
            findViewById<TextView>(R.id.phoneNum).text = AppUtils.maskPhoneNumber(it)
        })
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The nullable cast yields null when the extra is absent, so every later use goes through
        // null-safe checks.
        user = intent.getSerializableExtra("userBean") as UserBean?
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "账户与安全"
        findViewById<TextView>(R.id.bindThree).setOnSingleClickListener {
            startActivity(Intent(this.baseContext, BindThreeActivity::class.java))
        }
        findViewById<TextView>(R.id.bindPhone).setOnSingleClickListener {
            // Uses the same bound test as initData. A bound number goes to
            // VerificationPhoneActivity, and a missing one goes to BindPhoneActivity.
            if (user != null && !user?.memberMobile.isNullOrEmpty()) {
                startActivity(
                    Intent(
                        this.baseContext,
                        VerificationPhoneActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        this.baseContext,
                        BindPhoneActivity::class.java
                    )
                )
            }
        }
        findViewById<TextView>(R.id.withdrawal).setOnSingleClickListener {
            // A null user or level counts as level 3 or below. Levels above 3 query the saved
            // accounts; level 3 and below go straight to the individual setting screen.
            val memberLevel = user?.level
            // Level 4 gives true and queries the accounts. Level 3 gives false and a null level
            // gives null, and neither equals true, so both take the else branch.
            if (memberLevel?.run { this > 3 } == true) {
                apiService().getMemberbankListApi("")
                    .subscribeCallback(
                        this,
                        dialog = getLoadingDialog()
                    ) {
                        // A null list, or a list with no bank or alipay entry, opens
                        // SelectWithDrawalTypeActivity. A list with at least one such entry opens
                        // CheckWithDrawalSettingActivity.
                        it.list?.let { list ->
                            if (checkWithdrawalAccount(list)) {
                                startActivity(
                                    Intent(
                                        this.baseContext,
                                        CheckWithDrawalSettingActivity::class.java
                                    )
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this.baseContext,
                                        SelectWithDrawalTypeActivity::class.java
                                    )
                                )
                            }

                        } ?: run {
                            startActivity(
                                Intent(
                                    this.baseContext,
                                    SelectWithDrawalTypeActivity::class.java
                                )
                            )
                        }
                    }

            } else {
                startActivity(
                    Intent(
                        this.baseContext,
                        IndividualWithdrawalSettingActivity::class.java
                    )
                )
            }
        }

        findViewById<TextView>(R.id.cancellation).setOnSingleClickListener {
            TipDialog(
                this,
                "提示",
                "注意：注销账号会丢失账号所有信息，请谨慎操作！",
                "取消",
                "确认注销",
                rightFun = {
                    apiService().getUnsubscribeApi()
                        .subscribeCallback(
                            this,
                            dialog = getLoadingDialog()
                        ) {
                            // Runs only in the success callback. It posts a null payload on
                            // "bus_key_cancellation", clears the login through LoginManager and
                            // closes this screen.
                            LiveEventBus.get<Any>("bus_key_cancellation").post(null)
                            LoginManager.logout()
                            finish()
                        }
                }).show()
        }
    }

    //是否已有银行卡或支付宝账户
    private fun checkWithdrawalAccount(list: List<CollectionAccountBean?>?): Boolean {
        // The only caller passes the non-null list from the let block, so the !! holds there. Null
        // items fail both comparisons through the safe call, and an empty list returns false.
        for (item in list!!) {
            if (item?.memberbankType == "bank" || item?.memberbankType == "alipay") {
                return true
            }
        }
        return false
    }


}
