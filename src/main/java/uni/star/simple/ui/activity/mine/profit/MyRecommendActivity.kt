/*
 * Hosts two recommendation lists as swipeable tabs under a title bar. initData fills the fragment
 * list and hands it, with tabTitles, to a BasePageAdapter on the view pager, then links the tab
 * layout to the pager. The back icon is routed through this activity's onSingleClick, which closes
 * the screen.
 */
package uni.star.simple.ui.activity.mine.profit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_recommend_profit.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class MyRecommendActivity : BaseActivity() ,ViewClickListener {

    /**
     * Keep in the same order as the fragments added in initData, one title per page.
     */
    private val tabTitles by lazy { listOf<String>("已推荐达人", "已推荐商家") }
    private val fragments by lazy { ArrayList<Fragment>() }


    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Uses dark status and navigation icons on white bars, and titleBar(top) keeps the top
        // view below the status bar.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recommend_profit
    }

    override fun initData() {
        fragments.add(AmasterFragment())
        fragments.add(RecommendFramgnet())

        val adapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        viewPager.adapter = adapter
        // With only two pages, this keeps both fragments alive while the user swipes between them.
        viewPager.offscreenPageLimit = 2
        tablayout.setupWithViewPager(viewPager)

    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text="我的推荐"
        ivBack.setOnSingleClickListener(this)

    }


    override fun onSingleClick(v: View) {
        // The check compares the views by reference, so only the back icon finishes the activity.
        if (v== ivBack){
            finish()
        }
    }

}
