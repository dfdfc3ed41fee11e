/*
 * Inflates the fragment_tiktok_home layout through BaseFragment and does no view setup of its own
 * in initView.
 */
package uni.star.simple.ui.fragment.home.taobao

import com.jallelin.common.ccc.base.BaseFragment
import uni.star.simple.R

class TaobaoGroupFragment : BaseFragment()  {

    override fun initView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tiktok_home
    }
}
