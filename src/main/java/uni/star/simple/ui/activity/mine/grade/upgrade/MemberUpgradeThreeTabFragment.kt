/*
 * Shows a fixed card image for one membership tier. Once the member profile loads, it marks the
 * card as current for level 3 or shows a not-yet-a-member notice below level 3. initView fills the
 * notice from the gift type's describe and hides both the notice and the current marker. The
 * callback of loadMemberInfo then reveals whichever of them applies.
 */
package uni.star.simple.ui.activity.mine.grade.upgrade

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.UserBean
import android.os.Bundle

class MemberUpgradeThreeTabFragment : BaseFragment() {

    var user: UserBean? = null

    var giftType: GiftTypeBean? = null
    override fun initView() {
        giftType = arguments?.getSerializable("item") as GiftTypeBean?
        rootView.findViewById<TextView>(R.id.levelNameTv)
            .apply {
                // The notice says the user is not yet a member of the tier named by giftType's
                // describe. A null giftType inserts null into the text.
                text = "您还不是${giftType?.describe}会员！"
                visibility = View.GONE
            }
        rootView.findViewById<ImageView>(R.id.currentLevelImg).apply { visibility = View.GONE }
        rootView.findViewById<ImageView>(R.id.levelImg).apply { setImageResource(R.mipmap.xingzuan_card) }
        loadMemberInfo()

    }

    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(context) {
            user = it.data
            updateLevelViews()
        }
    }

    private fun updateLevelViews() {
        val u = user
        // A null data from the profile request is treated like a non-member, so the notice is
        // shown.
        if (u == null) {
            rootView.findViewById<TextView>(R.id.levelNameTv).apply { visibility = View.VISIBLE }
            return
        }
        // Mark the card as the current level only for level 3 members
        if (u.level?.run { this == 3 } == true) {
            rootView.findViewById<ImageView>(R.id.currentLevelImg).apply { visibility = View.VISIBLE }
        } else {
            rootView.findViewById<ImageView>(R.id.currentLevelImg).apply { visibility = View.GONE }
        }

        // Comparing with != false makes a null level count as below 3. Level null, 1 or 2 shows
        // the notice, while 3 and above leave it hidden as set in initView.
        if (u.level?.run { this < 3 } != false) {
            rootView.findViewById<TextView>(R.id.levelNameTv).apply { visibility = View.VISIBLE }
        }
    }
    /**
     * Called on an existing instance, but it returns a new fragment whose arguments carry the gift
     * type under the "item" key read by initView.
     */
    fun newInstance(item: GiftTypeBean?): MemberUpgradeThreeTabFragment {
        val args = Bundle()
        args.putSerializable("item", item)
        val fragment = MemberUpgradeThreeTabFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
