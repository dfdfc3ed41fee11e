/*
 * Hosts a scrollable tab strip over a view pager with one order list page per status title. Each
 * page is a MyOrderItemFragment built with its tab's position, and that page maps the position to
 * an order status filter.
 */
package uni.star.simple.ui.activity.mine.tripartite

import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_order.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class MyOrderFragment : BaseFragment() {
    private val titles by lazy {
        listOf("全部", "已支付", "已收货", "已完成", "已退款")
    }
    private val fragments by lazy {
        ArrayList<Fragment>()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {
        for (i in titles.indices) {
            fragments.add(MyOrderItemFragment().newInstance(i))
        }
        viewpager.adapter = BasePageAdapter(childFragmentManager, titles, fragments)
        // A limit of 5 keeps every one of the five pages alive, so switching tabs does not rebuild
        // or reload their lists.
        viewpager.offscreenPageLimit = 5
        tablayout.setupWithViewPager(viewpager)
        tablayout.tabMode = XTabLayout.MODE_SCROLLABLE
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
