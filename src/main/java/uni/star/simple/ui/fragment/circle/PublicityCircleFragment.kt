/*
 * Fragment for the 宣传 circle: it only inflates fragment_publicity_circle, with no view setup or
 * extra teardown of its own.
 */
package uni.star.simple.ui.fragment.circle

import com.jallelin.common.ccc.base.BaseFragment
import uni.star.simple.R

/***
 * 宣传
 */
class PublicityCircleFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_publicity_circle
    }

    override fun initView() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
