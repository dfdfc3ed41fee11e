/*
 * Hosts three ProfitDetailFragment tabs in a ViewPager linked to a TabLayout. initView reads the
 * "type" and "item" extras into profitType and detailBean and sets up the title bar. initData
 * builds one fragment per tab title from those two fields. The fragments get whatever values the
 * fields hold when initData runs, so the extras reach them only if initView has run first.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_profit_detail.*
import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.bean.DetailMonthVoListBean
import uni.star.simple.ui.adapter.BasePageAdapter

/**
 * 收益结算明细
 */
class ProfitDetailActivity : BaseActivity() {

    /**
     * The number of titles sets the number of fragments built in initData, and each title labels
     * the tab at the same index.
     */
    private val tabTitles: List<String> by lazy {
        listOf("所有", "抖音", "蓝鲸")
    }
    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList<Fragment>()
    }

    /**
     * Taken from the "item" extra; it stays null when that extra is absent.
     */
    var detailBean: DetailMonthVoListBean? = null
    /**
     * Set from the "type" extra in initView; null if the extra is absent.
     */
    var profitType: String? = ""

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar(top) pads the top view below the status bar. The white bars get dark icons so
        // the icons stay visible.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(
            R.color.white
        )
    }

    override fun initData() {
        val count = tabTitles.size
        // 0 until count excludes count, so three titles give three fragments, indices 0 to 2.
        for (i in 0 until count) {
            // tabIndex tells each fragment which tab it is; 0 matches "所有".
            fragments.add(ProfitDetailFragment(tabIndex = i, profitType, detailBean))
        }
        val adapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        viewpager.adapter = adapter
        // With three pages and a limit of 3, every tab stays loaded once created, so switching
        // tabs does not rebuild the fragments.
        viewpager.offscreenPageLimit = 3
        tablayout.setupWithViewPager(viewpager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        profitType = intent.getStringExtra("type")
        // The cast is to a nullable type, so a missing extra gives null rather than an exception.
        detailBean = intent.getSerializableExtra("item") as DetailMonthVoListBean?
        ivBack.setOnSingleClickListener {
            finish()
        }
        titleTv.text = "收益结算明细"
        //头部右边按钮
        rightIv.setImageResource(R.mipmap.instructions_black)
        rightIv.setOnSingleClickListener {
            // Opens WebActivity with a title and a url extra for the income explanation page.
            startActivity(Intent(baseContext, WebActivity::class.java).putExtra("title", "收益说明").putExtra(
                "url", "https://docs.example/page/money.html"
            ))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profit_detail
    }

}
