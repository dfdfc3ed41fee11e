/*
 * Displays the card for one gift level and whether the signed-in member already holds it. initData
 * reads the gift from the "item" argument, hides the name text and the current-level image, and
 * starts a member request. When that request returns, refreshLevelView picks the card image by
 * gift id and uses the member's level to decide which of the hidden views to reveal.
 */
package uni.star.simple.ui.activity.mine.grade

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.UserBean

class MemberUpgradeFragment : BaseFragment() {

    /**
     * Set true at the end of initData, before the member request has answered.
     */
    var isReady = false
    var currentUser: UserBean? = null
    var giftType: GiftTypeBean? = null

    companion object {
        @JvmStatic
        fun newInstance(): MemberUpgradeFragment {
            // No arguments are attached here, so giftType stays null unless the caller sets an
            // "item" argument.
            return MemberUpgradeFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade
    }

    override fun initView() {}

    override fun initData() {
        // A missing bundle or key gives null, and a value of another type throws
        // ClassCastException.
        giftType = arguments?.getSerializable("item") as GiftTypeBean?
        loadUserInfo()

        // Both views start hidden, and only refreshLevelView can reveal them.
        requireView().findViewById<TextView>(R.id.levelNameTv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.currentLevelImg).visibility = View.GONE

        isReady = true
    }

    private fun loadUserInfo() {
        apiService().getMember().subscribeCallback(context) {
            currentUser = it.data
            refreshLevelView()
        }
    }

    private fun refreshLevelView() {
        // Ids -1, 2 and 5 pick a card image; any other id, or a null gift, leaves the layout's
        // image in place.
        when (giftType?.id) {
            -1 -> requireView().findViewById<ImageView>(R.id.levelImg).setImageResource(R.mipmap.xingfen_gold_card)
            2 -> requireView().findViewById<ImageView>(R.id.levelImg).setImageResource(R.mipmap.xingzuan_card)
            5 -> requireView().findViewById<ImageView>(R.id.levelImg).setImageResource(R.mipmap.xingfen_diamond_card)
        }

        requireView().findViewById<TextView>(R.id.levelNameTv).text = "您还不是${giftType?.describe}会员！"

        // With no member data, the not-a-member text is shown.
        val user = currentUser ?: run {
            requireView().findViewById<TextView>(R.id.levelNameTv).visibility = View.VISIBLE
            return
        }

        // A null level shows the text. Above 3, both views stay hidden. At 3, only the
        // current-level image is shown.
        val level = user.level ?: run {
            requireView().findViewById<TextView>(R.id.levelNameTv).visibility = View.VISIBLE
            return
        }
        if (level > 3) return

        if (level == 3) {
            requireView().findViewById<ImageView>(R.id.currentLevelImg).visibility = View.VISIBLE
            return
        }

        if (level < 3) {
            // Lower levels need no further view changes per gift level
            when (giftType?.levelLogo) {
                "V3" -> {}
                "V1.3" -> {}
                "V1.2" -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
