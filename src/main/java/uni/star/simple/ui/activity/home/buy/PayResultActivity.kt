package uni.star.simple.ui.activity.home.buy

import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickLambdaFull
import com.jeremyliao.liveeventbus.LiveEventBus
import g.c.a.y0.a_2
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

    /**
     * Every exit path runs through here, so the paying page observing this key always closes too.
     */
    override fun finish() {
        LiveEventBus.get("bus_key_back_home").post(null)
        super.finish()
    }

    override fun setupImmersionBar(immersionBar: ImmersionBar) {
        super.setupImmersionBar(immersionBar)
        // 沉浸式状态栏设置
        immersionBar.C2(true)
            .s1(true)
            .Q2(top)
            .p2(R.color.white)
            .g1(R.color.white)
    }

    override fun getLayoutId() = R.layout.activity_pay_result

    override fun initViews() {}

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickLambdaFull { finish() }

        checkOrder.setOnSingleClickLambdaFull {

            // verifyEnabled takes priority. Otherwise preLoginSucceeded picks the tripartite order
            // list, and the market order list is the fallback.
            if (LoginManager.verifyEnabled) {
                a_2.k(this, PurchaseRecordActivity::class.java, arrayOf())
            } else {
                if (LoginManager.preLoginSucceeded) {
                    a_2.k(this, TripartiteOrderActivity::class.java, arrayOf())
                } else {
                    a_2.k(this, MarketOrderActivity::class.java, arrayOf())
                }
            }

            finish()

        }

        backHome.setOnSingleClickLambdaFull {
            a_2.g(this, MainActivity::class.java, arrayOf()).apply {
                // NEW_TASK plus CLEAR_TASK empties the back stack, leaving MainActivity as the
                // only activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }
            finish()
        }

        titleTv.text = "支付结果"
    }

}
