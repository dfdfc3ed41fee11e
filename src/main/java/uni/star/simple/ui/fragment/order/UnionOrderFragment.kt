/*
 * Builds a four-tab order screen. Each title gets one UnionorderItemFragment created with its tab
 * index, the fragments are paged by a ViewPager through BasePageAdapter, and an XTabLayout bound
 * to that pager labels the tabs.
 */
package uni.star.simple.ui.fragment.order

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class UnionOrderFragment : BaseFragment() {

    private val titles: List<String> by lazy {
        listOf<String>("全部", "支付完成", "确认收货", "已退款")
    }
    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {

        // The loop index becomes each child's argument, so fragment i is paired with titles[i].
        for (i in titles.indices) {
            fragments.add(UnionorderItemFragment().newInstance(i))
        }

        val basePageAdapter = BasePageAdapter(childFragmentManager, titles, fragments)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = basePageAdapter
        // With four pages, a limit of 3 keeps every tab's fragment alive whichever page is shown.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        requireView().findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<XTabLayout>(R.id.tablayout).tabMode = XTabLayout.MODE_FIXED

    }

}
