/*
 * Shows the payment result screen, which offers two actions: opening an order list or returning
 * home. Every way out goes through the overridden finish, which posts "bus_key_back_home". That
 * event closes a PayActivity that is still observing it.
 */
package uni.star.simple.ui.activity.home.buy

import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_pay_result.*
import uni.star.simple.MainActivity
import uni.star.simple.R
import uni.star.simple.ui.activity.home.market.MarketOrderActivity
import uni.star.simple.ui.activity.mine.purchase.PurchaseRecordActivity
import uni.star.simple.ui.activity.mine.tripartite.TripartiteOrderActivity
import uni.star.simple.util.LoginManager

/**
 * @Description: 支付结果
 */
class PayResultActivity : BaseActivity() {

    override fun finish() {
        // Posting before super.finish lets the bus event close the checkout screen whichever
        // button led here.
        LiveEventBus.get("bus_key_back_home", String::class.java).post(null)
        super.finish()
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // 沉浸式状态栏设置
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId() = R.layout.activity_pay_result

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener { finish() }

        checkOrder.setOnSingleClickListener {

            // verifyEnabled is checked first; only when it is false does preLoginSucceeded choose
            // between the two remaining order screens.
            if (LoginManager.verifyEnabled) {
                AnkoInternals.internalStartActivity(this, PurchaseRecordActivity::class.java, arrayOf())
            } else {
                if (LoginManager.preLoginSucceeded) {
                    AnkoInternals.internalStartActivity(this, TripartiteOrderActivity::class.java, arrayOf())
                } else {
                    AnkoInternals.internalStartActivity(this, MarketOrderActivity::class.java, arrayOf())
                }
            }

            finish()

        }

        backHome.setOnSingleClickListener {
            AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf()).apply {
                // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity
                // starts as its only activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }
            // Still needed after the task clear, because finish is what posts the bus event to the
            // checkout screen.
            finish()
        }

        titleTv.text = "支付结果"
    }

}
