/*
 * Shows orders in six tabs, using a ViewPager and a scrollable XTabLayout. initView creates one
 * XingbooOrderItemFragment per title and passes it the tab index and the shared status. It then
 * gives the titles and children to BasePageAdapter, attaches the adapter to the pager and links
 * the tab strip to that pager.
 */
package uni.star.simple.ui.activity.mine.tripartite

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.order.XingbooOrderItemFragment

/**
 * 订单列表，按订单状态分标签页展示
 */
class DaiyanOrderFragment : BaseFragment() {

    /**
     * Read only in initView, where it goes unchanged to every child, so a new value must be set
     * before initView runs.
     */
    var status = "8"

    private val tabTitles by lazy { listOf("全部", "待付款", "待发货", "待收货", "已完成", "售后/退款") }

    private val fragments by lazy { arrayListOf<Fragment>() }

    override fun initView() {
        (0 until tabTitles.size).forEach {
            // Child i is created with index i and sits under tabTitles[i], so the title order must
            // match how the child handles its index.
            fragments.add(XingbooOrderItemFragment().newInstance(it, status))
        }

        val adapter = BasePageAdapter(childFragmentManager, tabTitles, fragments)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // The limit counts pages on each side of the current one, so with six tabs a value of 5
        // keeps every child alive once it has been created.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 5
        requireView().findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<XTabLayout>(R.id.tablayout).tabMode = XTabLayout.MODE_SCROLLABLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The layout must contain the viewpager and tablayout ids that initView looks up.
     */
    override fun getLayoutId() = R.layout.fragment_order

}
