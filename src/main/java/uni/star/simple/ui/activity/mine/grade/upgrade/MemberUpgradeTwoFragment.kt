/*
 * Shows how far the user is toward a star level by comparing team fan count and consumption count
 * against their targets, and colors each pair by whether its target is met. initData reads the
 * gift type from the arguments, wires two tip dialogs and then requests the star-level info. The
 * response callback stores the data in starLevel and calls bindStarLevelViews to paint the views.
 * Every view lookup goes through getViewById, which caches views by id. onDestroyView empties that
 * cache.
 */
package uni.star.simple.ui.activity.mine.grade.upgrade

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.StarLevelBean
import uni.star.simple.dialog.DiamondsTipDialog

class MemberUpgradeTwoFragment : BaseFragment() {

    var giftType: GiftTypeBean? = null
    var starLevel: StarLevelBean? = null

    /**
     * Returns early until starLevel has been loaded, so a call before the response arrives changes
     * nothing.
     */
    private fun bindStarLevelViews() {
        if (starLevel == null) {
            return
        }
        val curFansNumTv = getViewById(R.id.curFansNumTv) as TextView
        curFansNumTv.text = starLevel?.teamNum
        val totalFansNumTv = getViewById(R.id.totalFansNumTv) as TextView
        // Prefixes a slash so the pair reads as "current/total", e.g. teamNum "12" and
        // teamTotalNum 50 show as 12 and /50. Kotlin's toString on a null value yields "null", so
        // a missing total shows as "/null".
        totalFansNumTv.text = "/" + starLevel?.teamTotalNum.toString()
        val curPriceTv = getViewById(R.id.curPriceTv) as TextView
        curPriceTv.text = starLevel?.orderNum
        val totalPriceTv = getViewById(R.id.totalPriceTv) as TextView
        totalPriceTv.text = "/" + starLevel?.orderTotalNum.toString()

        // Only a status of exactly 1 counts as met. Then the incomplete label is hidden and
        // current and total get two different colors. Any other value, including null, shows the
        // label and paints both numbers color_a06.
        val fansStatus = starLevel?.teamStatus
        if (fansStatus == null || fansStatus != 1) {
            (getViewById(R.id.isComplateTv) as TextView).visibility = View.VISIBLE
            curFansNumTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_a06))
            totalFansNumTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_a06))
        } else {
            (getViewById(R.id.isComplateTv) as TextView).visibility = View.GONE
            curFansNumTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
            totalFansNumTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
        }
        val orderStatus = starLevel?.orderStatus
        if (orderStatus == null || orderStatus != 1) {
            (getViewById(R.id.isComplate2Tv) as TextView).visibility = View.VISIBLE
            curPriceTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_a06))
            totalPriceTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_a06))
        } else {
            (getViewById(R.id.isComplate2Tv) as TextView).visibility = View.GONE
            curPriceTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
            totalPriceTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
        }
    }

    private fun loadStarLevel() {
        // Passes the loading dialog so progress is shown while the request runs. The lambda
        // receives the response and re-renders from its data.
        apiService().getStarLevelInfo().subscribeCallback(
            context,
            getLoadingDialog()
        ) { result ->

            starLevel = result.data
            bindStarLevelViews()

        }
    }

    override fun initData() {
        // Reads the same "item" key that newInstance writes. It is null when the fragment was
        // created without arguments.
        giftType = arguments?.getSerializable("item") as GiftTypeBean?
        (getViewById(R.id.titleoneTv) as TextView).setOnSingleClickListener {
            DiamondsTipDialog(requireContext(), "团队总数是指团队直邀/推荐粉丝总人数").show()
        }
        (getViewById(R.id.titlethreeTv) as TextView).setOnSingleClickListener {
            DiamondsTipDialog(requireContext(), "消费人次是指团队直邀/推荐粉丝消费人数").show()
        }
        // Started last, after both tip listeners are attached, because the callback only fills in
        // values.
        loadStarLevel()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade_two
    }

    /**
     * Created lazily on the first lookup. It maps a view id to the view found under the current
     * root view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here keeps views from the destroyed hierarchy from being returned
        // once the view is recreated.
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
            // Before the view exists, or after it is destroyed, the lookup returns null and caches
            // nothing.
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            // An id that findViewById cannot resolve is stored as null. The null counts as a miss,
            // so the next call searches again.
            viewCache!![id] = view
        }
        // 返回找到的视图
        return view
    }

    /**
     * Builds a separate fragment rather than configuring this one. The gift type is stored under
     * "item" for initData to read.
     */
    fun newInstance(item: GiftTypeBean?): MemberUpgradeTwoFragment {
        val fragment = MemberUpgradeTwoFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment.arguments = bundle
        return fragment
    }

}
