/*
 * Hosts a tabbed pager of plan lists. initData creates one SupplyChainFragment per title, passing
 * the tab index, and hands titles and fragments to a BasePageAdapter bound to the tab layout.
 * initView records an analytics event, sets the header text and closes the activity from the back
 * button.
 */
package uni.star.simple.ui.activity.mine.supplychain

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_supply_chain.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.AnalyticsTracker

class SupplyChainActivity : BaseActivity() {


    private val titles: List<String> by lazy { listOf("全部", "进行中", "等待期","已达标", "未达标") }


    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_supply_chain
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar makes room for the status bar above the top view, and dark icons keep them
        // visible on the white bars.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }


    override fun initData() {
        titles.indices.forEach {
            // Each fragment receives its position in titles, 0 to 4, so reordering titles changes
            // which index each tab sends.
            fragments.add(SupplyChainFragment().newInstance(it))
        }
        val adapter = BasePageAdapter(supportFragmentManager, titles, fragments)
        viewpager.adapter = adapter
        // With five tabs and a limit of 5, every page stays in range of any other, so switching
        // tabs keeps existing fragments instead of recreating them.
        viewpager.offscreenPageLimit = 5
        tablayout.setupWithViewPager(viewpager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this,"um_key_click_burst_product")
        titleTv.text = "我的爆品计划"
        ivBack.setOnSingleClickListener { finish() }
    }
}
