/*
 * Shows purchase records in three tabs. Each tab is its own record fragment, created with a
 * different filter string. The tab titles and the fragments are kept in two parallel lists, so
 * index i of each belongs to the same page. The back button closes the screen.
 */
package uni.star.simple.ui.activity.mine.purchase

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_purchase_record.*

import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class PurchaseRecordActivity : BaseActivity(), ViewClickListener {
    private val tabTitles by lazy {
        listOf("全部", "自提", "快递")
    }
    private val fragments: ArrayList<Fragment> by lazy { ArrayList() }
    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_purchase_record
    }

    override fun initData() {
        // The filter values "", "1" and "2" must stay in the same order as tabTitles, because the
        // adapter pairs titles and fragments by index.
        fragments.add(PurchaseRecordFragment().newInstance(""))
        fragments.add(PurchaseRecordFragment().newInstance("1"))
        fragments.add(PurchaseRecordFragment().newInstance("2"))
        viewpager.adapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        // With three pages and a limit of 3, every tab stays alive once the pager is set up.
        viewpager.offscreenPageLimit = 3
        tablayout.setupWithViewPager(viewpager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "购买记录"
        ivBack.setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
        }

    }


}
