/*
 * Shows an exchange-record screen with five fixed tabs, each backed by a
 * MarketChangeRecordFragment whose index matches its title's position. initData builds the
 * fragments from titles, sets BasePageAdapter on the pager and then links tabLayout. initView
 * wires the back button and the title text.
 */
package uni.star.simple.ui.activity.mine.task

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_market_change.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class MarketChangeRecordActivity : BaseActivity() {
    private val titles by lazy { listOf("全部", "待支付", "已兑换", "已发货","已完成") }
    private val fragments by lazy { arrayListOf<Fragment>() }
    override fun getLayoutId() = R.layout.activity_market_change
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .titleBar(top)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // The range stops before titles.size
        for (index in 0 until titles.size) {
            // newInstance is called on a fresh fragment with index 0 to 4, one per title in order,
            // so fragments and titles stay aligned by position.
            fragments.add(MarketChangeRecordFragment().newInstance(index))
        }
        viewpager.adapter = BasePageAdapter(
            supportFragmentManager,
            titles,
            fragments
        )
        // Pages up to two away on either side of the current one stay created.
        viewpager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewpager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener {
            finish()
        }
        titleTv.text = "兑换记录"
    }
}
