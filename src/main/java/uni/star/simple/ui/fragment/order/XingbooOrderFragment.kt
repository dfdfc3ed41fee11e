/*
 * Builds a tabbed order screen with one XingbooOrderItemFragment per title, each created with its
 * tab index. A BasePageAdapter holds them in a ViewPager, and the tab layout follows that
 * ViewPager.
 */
package uni.star.simple.ui.fragment.order

import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_order.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class XingbooOrderFragment : BaseFragment() {

    private val titles by lazy {
        listOf("全部", "待付款", "待发货", "待收货", "已完成", "售后/退款")
    }

    private val fragments: ArrayList<Fragment> by lazy {
        arrayListOf()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {
        for (index in titles.indices) {
            fragments.add(XingbooOrderItemFragment().newInstance(index, ""))
        }

        val adapter = BasePageAdapter(childFragmentManager, titles, fragments)
        viewpager.adapter = adapter
        // With six pages, a limit of five keeps every page other than the current one retained, so
        // switching tabs does not rebuild them.
        viewpager.offscreenPageLimit = 5
        tablayout.setupWithViewPager(viewpager)
        // Lets the six titles scroll.
        tablayout.setTabMode(XTabLayout.MODE_SCROLLABLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
