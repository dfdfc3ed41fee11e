/*
 * Builds a four-tab pager in this fragment's layout: initView creates one MyRegimentOneFragment
 * per title via newInstance with its tab index, hands titles and pages to BasePageAdapter on the
 * child fragment manager, then binds the tab layout to the pager.
 */
package uni.star.simple.ui.activity.home.pintuan

import androidx.fragment.app.Fragment
import com.jallelin.common.ccc.base.BaseFragment
import kotlinx.android.synthetic.main.activity_my_regiment.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter

class MyCRegimentFragment : BaseFragment() {

    private val tabTitles by lazy {
        listOf("全部", "待成团", "拼团成功", "拼团失败")
    }
    private val fragments by lazy {
        ArrayList<Fragment>()
    }

    override fun initView() {
        val max: Int = tabTitles.size
        for (i in 0 until max) {
            fragments.add(MyRegimentOneFragment().newInstance(i))
        }
        @Suppress("DEPRECATION") val mAdapter =
            BasePageAdapter(childFragmentManager, tabTitles, fragments)
        viewpager.adapter = mAdapter
        // With four pages, a limit of 4 keeps every page created while any one is shown.
        viewpager.offscreenPageLimit = 4
        tablayout.setupWithViewPager(viewpager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_regiment
    }
}
