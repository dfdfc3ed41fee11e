/*
 * Shows fan orders in five tabs, using a ViewPager and a scrollable XTabLayout. Each tab is a
 * FansOrderItemFragment built by withIndex from its position, and that fragment turns the position
 * into a status filter. Titles and children go to BasePageAdapter, and the tab strip is linked to
 * the pager.
 */
package uni.star.simple.ui.activity.mine.tripartite

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

/**
 * 粉丝订单
 */
class FansOrderFragment : BaseFragment() {

    /**
     * Position i must match the mapping in FansOrderItemFragment.initView: indexes 0 to 3 each
     * have their own status, and any other index gets the last status.
     */
    private val tabTitles by lazy { listOf("全部", "已支付", "已收货", "已完成", "已退款") }

    private val fragments by lazy { arrayListOf<Fragment>() }

    override fun initView() {
        (0 until tabTitles.size).forEach {
            // withIndex returns a new configured fragment. The instance created here is used only
            // to call it.
            fragments.add(FansOrderItemFragment().withIndex(it))
        }

        val adapter = BasePageAdapter(childFragmentManager, tabTitles, fragments)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With five tabs, a limit of 5 pages per side keeps all children alive.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 5
        requireView().findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<XTabLayout>(R.id.tablayout).tabMode = XTabLayout.MODE_SCROLLABLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_order

}
