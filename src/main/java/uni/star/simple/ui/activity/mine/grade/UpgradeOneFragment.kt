/*
 * Shows the member's round avatar and sets two views from the member's level. It loads the member
 * once when data is set up, then again on each event posted under the shared refresh key. Both
 * paths run through the same loadMember call.
 */
package uni.star.simple.ui.activity.mine.grade

import android.view.View
import androidx.lifecycle.Observer
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_upgrade_one.*
import uni.star.simple.R
import uni.star.simple.net.apiService

class UpgradeOneFragment: BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_upgrade_one
    }

    override fun initData() {
        loadMember()
        // The observer takes this fragment as its lifecycle owner, so events posted under this key
        // reload the member only while the fragment's lifecycle allows.
        LiveEventBus.get<Any>("bus_key_refresh_member_upgrade").observe(this, Observer<Any> {
            loadMember()
        })
    }

    private fun loadMember() {
        apiService().getMember()
          .subscribeCallback(context) {
              if (it.data != null) {
                  // currentLevelTv appears only at level 4. For example, level 5 hides it.
                  if(it.data?.level!! == 4) {
                      currentLevelTv.visibility = View.VISIBLE
                  }else{
                      currentLevelTv.visibility = View.GONE
                  }
                  ImageLoader.loadCircle(it.data?.memberAvatar, avatar, null, R.mipmap.ic_default_atatar)
                  // isUpgrade hides at level 4 or 5. So level 4 shows currentLevelTv alone, level
                  // 5 shows neither, and level 3 shows isUpgrade alone.
                  if (it.data?.level ==4|| it.data?.level ==5){
                      isUpgrade.visibility = View.GONE
                  }else {
                      isUpgrade.visibility = View.VISIBLE
                  }
              }
          }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
