/*
 * Shows orders split across six status tabs, each backed by its own order-list fragment in a
 * ViewPager that is linked to a scrollable tab strip. initView reads the optional "xbOrderType"
 * extra into orderType and chooses one of two titles depending on whether that extra is present.
 * initData then builds one fragment per tab title and passes each one the tab index and orderType.
 * So initView's value must already be set when initData runs.
 */
package uni.star.simple.ui.activity.home.market

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.order.XingbooOrderItemFragment

class MarketOrderActivity : BaseActivity() {

    /**
     * Keeps its initial value when the extra is missing. Every fragment created in initData
     * receives this value.
     */
    var orderType: String? = ""

    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList<Fragment>()
    }

    private val tabTitles: List<String> by lazy {
        listOf("全部", "待付款", "待发货", "待收货", "已完成", "售后/退款")
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(false).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        // One fragment per index, from 0 up to but not including the tab count
        for (i in 0 until tabTitles.size) {
            fragments.add(
                XingbooOrderItemFragment().newInstance(i, orderType)
            )
        }

        val adapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With six pages, a limit of 5 keeps every page alive once it has been created. Switching
        // tabs therefore never destroys a fragment's view.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 5

        findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<XTabLayout>(R.id.tablayout).tabMode = XTabLayout.MODE_SCROLLABLE
    }

    override fun getLayoutId() = R.layout.activity_market_order

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("xbOrderType")) {
            orderType = intent.getStringExtra("xbOrderType")

            findViewById<TextView>(R.id.titleTv).text = "星代言订单"
        } else {
            findViewById<TextView>(R.id.titleTv).text = "自营订单"
        }

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            this@MarketOrderActivity.finish()
        }
    }
}
