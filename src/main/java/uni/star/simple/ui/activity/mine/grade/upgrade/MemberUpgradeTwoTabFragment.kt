/*
 * Shows the user's membership card for a gift type and decides whether to show the "not yet a
 * member" prompt or the current-level badge. initData sets the prompt text from the gift type,
 * hides both views, sets the card image and then fetches member info. The callback stores user and
 * calls updateLevelViews, which only reveals the views or, for star level 3, keeps the prompt
 * hidden. Views come from an id cache that is cleared in onDestroyView.
 */
package uni.star.simple.ui.activity.mine.grade.upgrade

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.UserBean

class MemberUpgradeTwoTabFragment : BaseFragment() {

    var user: UserBean? = null
    var giftType: GiftTypeBean? = null


    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(
            context
        ) { result ->

            user = result.data
            updateLevelViews()

        }
    }

    private fun updateLevelViews() {
        // With no user loaded, the prompt is shown and nothing else is evaluated.
        val userBean = this.user ?: run {
            (getViewById(R.id.levelNameTv) as TextView).visibility = View.VISIBLE
            return
        }
        // A null level shows the prompt. From level 3 up, the views keep the hidden state set in
        // initData.
        val level = userBean.level ?: run {
            (getViewById(R.id.levelNameTv) as TextView).visibility = View.VISIBLE
            return
        }
        // Below level 3, starLevel picks the view to show. For example, level 1 with starLevel 3
        // shows the badge and keeps the prompt hidden, while starLevel 1 or 2 shows the prompt.
        // Any other value leaves both views as initData set them.
        if (level < 3) {
            val starLevel = userBean.starLevel
            if (starLevel != null && starLevel == 3) {
                val currentLevelImg = getViewById(R.id.currentLevelImg) as ImageView
                currentLevelImg.visibility = View.VISIBLE
            }
            when (userBean.starLevel) {
                1, 2 -> {
                    val levelNameTv = getViewById(R.id.levelNameTv) as TextView
                    levelNameTv.visibility = View.VISIBLE
                }

                3 -> {
                    (getViewById(R.id.levelNameTv) as TextView).visibility = View.GONE
                    val currentLevelImg = getViewById(R.id.currentLevelImg) as ImageView
                    currentLevelImg.visibility = View.VISIBLE
                }
            }

        }
    }

    override fun initData() {
        // Uses the key that newInstance writes. If the gift type or its describe is null, the
        // string template puts "null" into the prompt text.
        giftType = arguments?.getSerializable("item") as GiftTypeBean?
        (getViewById(R.id.levelNameTv) as TextView).text =
            "您还不是${giftType?.describe}会员！"
        (getViewById(R.id.levelNameTv) as TextView).visibility = View.GONE
        (getViewById(R.id.currentLevelImg) as ImageView).visibility = View.GONE
        (getViewById(R.id.levelImg) as ImageView)
            .setImageResource(R.mipmap.xingfen_diamond_card)

        // Runs after the defaults are set, so the callback always starts from both views hidden.
        loadMemberInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade
    }

    /**
     * Lazily created map from view id to the view found under the current root view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so a recreated view hierarchy is searched afresh.
        clearViews()
    }

    fun clearViews() {
        viewCache?.clear()
    }

    fun getViewById(id: Int): View? {
        // 如果缓存为空，则初始化一个新的HashMap
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // 尝试从缓存中获取视图
        var view = viewCache!![id]
        // 如果缓存中没有找到视图，则在根视图中查找，并将找到的视图添加到缓存中
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            // An unresolved id is cached as null and treated as a miss on the next lookup.
            viewCache!![id] = view
        }
        // 返回找到的视图
        return view
    }

    /**
     * Returns a separate fragment whose arguments carry the gift type under "item".
     */
    fun newInstance(item: GiftTypeBean?): MemberUpgradeTwoTabFragment {
        val fragment = MemberUpgradeTwoTabFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment.arguments = bundle
        return fragment
    }

}
