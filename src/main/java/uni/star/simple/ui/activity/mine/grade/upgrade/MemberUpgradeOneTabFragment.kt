/*
 * Shows the member's status next to the upgrade card. initView reads the GiftTypeBean argument,
 * writes the not-yet-member message, hides both status views, sets the gold card image and then
 * fetches the member. When the response arrives, updateLevelView uses level and starLevel to
 * decide which of the message and the current-level image to show again.
 */
package uni.star.simple.ui.activity.mine.grade.upgrade

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.UserBean

class MemberUpgradeOneTabFragment : BaseFragment() {

    var giftType: GiftTypeBean? = null
    var userInfo: UserBean? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade
    }


    /**
     * Builds a separate fragment and stores the GiftTypeBean in its arguments under "item", which
     * its initView reads back.
     */
    fun newInstance(
        item: GiftTypeBean?,
    ): MemberUpgradeOneTabFragment {
        val newFragment = MemberUpgradeOneTabFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        newFragment.arguments = bundle
        return newFragment
    }

    override fun initView() {
        giftType = arguments?.getSerializable("item") as GiftTypeBean?
        requireView().findViewById<TextView>(R.id.levelNameTv).text =
            "您还不是${giftType?.describe}会员！"
        requireView().findViewById<TextView>(R.id.levelNameTv).visibility = GONE
        requireView().findViewById<ImageView>(R.id.currentLevelImg).visibility = GONE

        requireView().findViewById<ImageView>(R.id.levelImg).setImageResource(R.mipmap.xingfen_gold_card)
        loadMemberInfo()

    }

    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(
            context
        ) {
            // Stored before updateLevelView runs, because that method reads userInfo rather than
            // the response.
            userInfo = it.data
            updateLevelView()
        }

    }

    private fun updateLevelView() {
        // Missing member data or a missing level shows the not-member message.
        if (userInfo == null) {
            requireView().findViewById<TextView>(R.id.levelNameTv).visibility = VISIBLE
            return
        }
        val level = userInfo!!.level ?: run {
            requireView().findViewById<TextView>(R.id.levelNameTv).visibility = VISIBLE
            return
        }
        // At level 3 or above both views stay hidden, as initView left them.
        if (level >= 3) {
            return
        }
        // Below level 3, starLevel picks the view: 1 shows the message, 2 replaces it with the
        // current-level image, and 3 keeps the message hidden. Any other value, or null, changes
        // nothing. For example, level 1 with starLevel 2 shows only currentLevelImg.
        when (userInfo?.starLevel) {
            1 -> {
                requireView().findViewById<TextView>(R.id.levelNameTv).visibility = VISIBLE
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.levelNameTv).visibility = GONE
                requireView().findViewById<ImageView>(R.id.currentLevelImg).visibility = VISIBLE
            }

            3 -> {
                requireView().findViewById<TextView>(R.id.levelNameTv).visibility = GONE
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
