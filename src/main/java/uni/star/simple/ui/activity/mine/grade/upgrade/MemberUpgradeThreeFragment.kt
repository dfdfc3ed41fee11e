/*
 * Shows one membership gift-bag tier. It reads a gift type from its arguments, then loads the
 * member profile, a list of interests and the tier's gift bags, and offers either an upgrade
 * screen or a purchase dialog. The loaded bags are held in goodsList, which both the submit button
 * and showGiftBags pass to GiftBuyDialog. The member's level decides which bottom control is
 * visible, and each request callback writes into views found on rootView.
 */
package uni.star.simple.ui.activity.mine.grade.upgrade

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.dialog.GiftBuyDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.GoodsListBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.mine.grade.UpgradeMemberActivity
import uni.star.simple.ui.adapter.MemberInterestAdapter

class MemberUpgradeThreeFragment : BaseFragment() {
    var user: UserBean? = null

    var giftType: GiftTypeBean? = null
    var pageNum = 1
    var pageSize: Int = 10
    /**
     * Shared state: showGiftBags refills it, and the submit handler resets its check flags before
     * handing the same list to the dialog.
     */
    private val goodsList = arrayListOf<GoodsListBean>()
    private val interestAdapter: MemberInterestAdapter by lazy { MemberInterestAdapter() }
    override fun initView() {
        // The key "item" must match the one written by newInstance. If the argument is absent,
        // giftType stays null and null is sent as the gift bag id.
        giftType = arguments?.getSerializable("item") as GiftTypeBean?
        rootView.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@MemberUpgradeThreeFragment.context)
            adapter = interestAdapter
        }

        loadMemberInfo()

        loadInterests()
        // Passing false here means the first load only fills goodsList and the price label,
        // without opening the dialog.
        loadGiftBags(false)

        rootView.findViewById<TextView>(R.id.upgradeBtn).setOnSingleClickListener {
            startActivity(Intent(context, UpgradeMemberActivity::class.java))
        }
        rootView.findViewById<TextView>(R.id.submit).setOnSingleClickListener {
            if (goodsList.size > 0) {
                // Clearing every bag's check flag means each opening of the dialog starts with
                // nothing selected.
                uncheckAll()
                GiftBuyDialog(
                    requireActivity(),
                    goodsList
                ).show()
            } else {
                // Nothing loaded yet: fetch the gift bags and open the dialog once they arrive
                loadGiftBags(true)
            }

        }
    }

    private fun uncheckAll() {
        goodsList.forEach {
            it?.check = false
        }
    }


    private fun loadInterests() {
        apiService().getAdvListApi("interests").subscribeCallback(context) {
            it.list?.let { it1 -> interestAdapter.setList(it1) }
        }
    }

    private fun loadGiftBags(openDialog: Boolean) {
        // Asks for page 1 with pageSize Int.MAX_VALUE, so all bags of this gift type come back in
        // a single page.
        apiService().getGiftBagListApi(giftType?.id, 1, pageSize = Int.MAX_VALUE)
            .subscribeCallback(context) { result ->
                result.data?.let {
                    // When data is null nothing changes, so goodsList keeps its earlier contents
                    // and no dialog opens even if one was requested.
                    showGiftBags(it.list!!, openDialog)
                }

            }
    }

    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(context) {
            user = it.data
            updateUpgradeVisibility()
        }
    }

    private fun updateUpgradeVisibility() {
        val u = user ?: return
        // Level 3 and above get the upgrade button instead of the purchase bar
        if (u.level?.run { this >= 3 } == true) {
            rootView.findViewById<TextView>(R.id.upgradeBtn).apply { visibility = View.VISIBLE }
            // INVISIBLE keeps the bar's space in the layout while hiding it, unlike the GONE used
            // for the button.
            rootView.findViewById<ConstraintLayout>(R.id.bottomLayout).apply { visibility = View.INVISIBLE }
        } else {
            rootView.findViewById<TextView>(R.id.upgradeBtn).apply { visibility = View.GONE }
            rootView.findViewById<ConstraintLayout>(R.id.bottomLayout).apply { visibility = View.VISIBLE }
        }
    }

    private fun showGiftBags(list: List<GoodsListBean>, isOpenDialog: Boolean) {
        // The list is cleared first so a reload replaces its contents rather than appending. An
        // empty result therefore leaves goodsList empty, and a later submit tap retries the load.
        goodsList.clear()
        if (list.isEmpty()) {
            return
        }
        goodsList.addAll(list)

        // Only the first bag's price is shown. For example, a goodsPrice of 199 displays ¥199, and
        // a null price displays ¥null.
        list.forEachIndexed { index, goodsListBean ->
            if (index == 0) {
                rootView.findViewById<TextView>(R.id.giftPriceTv).apply {
                    text = "¥${goodsListBean?.goodsPrice}"
                }
            }
        }

        if (isOpenDialog) {
            GiftBuyDialog(
                requireActivity(),
                goodsList
            ).show()
        }
    }

    /**
     * Called on an existing instance, but it returns a new fragment whose arguments carry the gift
     * type under "item".
     */
    fun newInstance(item: GiftTypeBean?): MemberUpgradeThreeFragment {
        val args = Bundle()
        args.putSerializable("item", item)
        val fragment = MemberUpgradeThreeFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade_three
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
