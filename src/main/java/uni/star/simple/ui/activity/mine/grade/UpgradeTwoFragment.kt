/*
 * Shows the member's round avatar and sets isUpgrade and currentLevelTv from the member's level
 * and joinRegion. It loads the member once when data is set up, then again on each event posted
 * under the shared refresh key.
 */
package uni.star.simple.ui.activity.mine.grade

import android.view.View
import androidx.lifecycle.Observer
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_upgrade_two.*
import uni.star.simple.R
import uni.star.simple.net.apiService

class UpgradeTwoFragment: BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_upgrade_two
    }

    override fun initData() {
        loadMember()
        // Events under this key reach this observer only while the fragment's lifecycle allows.
        LiveEventBus.get<Any>("bus_key_refresh_member_upgrade").observe(this, Observer<Any> {
            loadMember()
        })
    }

    private fun loadMember() {
        apiService().getMember()
          .subscribeCallback(context) {
              if (it.data != null) {

                  ImageLoader.loadCircle(it.data?.memberAvatar, avatar, null, R.mipmap.ic_default_atatar)
                  // Any level except 5 shows isUpgrade and hides currentLevelTv.
                  if (it.data?.level!=5){
                      isUpgrade.visibility = View.VISIBLE
                      currentLevelTv.visibility = View.GONE
                  }else {
                      // At level 5, joinRegion 0 shows currentLevelTv and hides isUpgrade. Any
                      // other value, such as 2 or null, only hides isUpgrade and leaves
                      // currentLevelTv as it was.
                      if (it.data?.joinRegion==0){
                          isUpgrade.visibility = View.GONE
                          currentLevelTv.visibility = View.VISIBLE
                      }else{
                          isUpgrade.visibility = View.GONE
                      }
                  }
              }
          }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
