/*
 * Fragment for the 爆款 circle: it only inflates the shared layout_list layout, with no view setup
 * or teardown of its own.
 */
package uni.star.simple.ui.fragment.circle

import com.jallelin.common.ccc.base.BaseFragment
import uni.star.simple.R

/***
 * 爆款
 */
class BurstCircleFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
