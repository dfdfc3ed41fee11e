/*
 * Payment result screen with three exits. Each exit posts null on the "bus_key_back_home"
 * LiveEventBus channel before leaving, so subscribers to that key are told whichever way the user
 * goes. The back arrow only finishes, the order button opens SupplyChainActivity, and the home
 * button restarts MainActivity in a fresh task. initData is empty because this screen loads
 * nothing.
 */
package uni.star.simple.ui.activity.home.bigtiktok

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus

import org.jetbrains.anko.internals.AnkoInternals

import uni.star.simple.MainActivity
import uni.star.simple.R
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainActivity
import uni.star.simple.weight.CommonShapeButton

class BigPayResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_big_pay_result
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)

        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            // Only the event is sent and no screen is opened, so the user lands on whatever sits
            // below in the back stack.
            LiveEventBus.get("bus_key_back_home", String::class.java).post(null)
            finish()
        }
        findViewById<CommonShapeButton>(R.id.checkOrder).setOnSingleClickListener {
            //查看订单
            LiveEventBus.get("bus_key_back_home", String::class.java).post(null)
            // Opened on top of the stack; this screen then finishes, so going back from the order
            // list skips it.
            val intent = Intent(baseContext, SupplyChainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<CommonShapeButton>(R.id.backHome).setOnSingleClickListener {
            LiveEventBus.get("bus_key_back_home", String::class.java).post(null)

            // The empty pair array yields an explicit intent with no extras.
            val intent = AnkoInternals.createIntent(
                this@BigPayResultActivity,
                MainActivity::class.java,
                arrayOf<Pair<String, Any?>>()
            )
            // NEW_TASK together with CLEAR_TASK clears the current task, so MainActivity becomes
            // its only activity and all earlier screens are dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "支付结果"
    }
}
