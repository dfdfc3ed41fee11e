/*
 * Shows the membership-benefits screen. On start it sends three independent requests: the member
 * profile, the "interests" ad list that fills the RecyclerView, and the gift-bag goods. The
 * member's level decides whether the upgrade button or the purchase bar shows. The gift response
 * fills giftList, which the submit button and GiftBuyDialog share: a tap reuses a non-empty cached
 * list, otherwise it reloads and opens the dialog once data arrives.
 */
package uni.star.simple.ui.activity.mine.grade

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_member_interest.*

import uni.star.simple.R
import uni.star.simple.dialog.GiftBuyDialog
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GoodsListBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.adapter.MemberInterestAdapter

class MemberInterestActivity : BaseActivity() {

    /**
     * Cached gift goods. Every load clears it first, and GiftBuyDialog is handed this same list
     * instance rather than a new list.
     */
    private val giftList = ArrayList<GoodsListBean>()
    private val adapter: MemberInterestAdapter by lazy {
        MemberInterestAdapter()
    }

    var user: UserBean? = null

    /**
     * Clears each cached item's check flag so a reopened dialog is not shown with earlier
     * selections still set.
     */
    private fun uncheckAllGoods() {
        giftList.forEach {
            it?.check = false
        }
    }

    /** 加载会员权益广告位 */
    private fun loadInterestAds() {
        apiService().getAdvListApi("interests")
            .subscribeCallback(baseContext, getLoadingDialog()) {
                it.list?.let { ads ->
                    adapter.setList(ads)
                }
            }
    }

    /**
     * With isOpenDialog true the buy dialog opens after the response arrives. A null data field
     * leaves the cache and price untouched, while a null list is treated as empty.
     */
    private fun loadGiftBags(isOpenDialog: Boolean) {
        apiService().getGiftBagListApi(2, 1, Int.MAX_VALUE)
            .subscribeCallback(baseContext, getLoadingDialog()) {
                it.data?.let { result ->
                    showGifts(result.list ?: listOf(), isOpenDialog)
                }
            }
    }

    /**
     * This request passes no loading dialog, unlike the ad and gift requests.
     */
    private fun loadMember() {
        apiService().getMember()
            .subscribeCallback(baseContext) {
                user = it.data
                updateUpgradeUi()
            }
    }

    private fun updateUpgradeUi() {
        val user = user ?: return
        // A null level counts as below 3. For example, level 3 shows the tip text, the upgrade
        // button and a dialog linking to the upgrade screen, while level 2 shows only the bottom
        // purchase bar.
        if (user.level?.run { this >= 3 } == true) {
            xzTipTv.visibility = View.VISIBLE
            TipDialog(
                this,
                getString(R.string.tip_title),
                "您已是星钻会员，可前往升级更高权益！",
                "取消",
                "前往",
                rightFun = {
                    startActivity(Intent(baseContext, UpgradeMemberActivity::class.java))
                }
            ).show()
            upgradeBtn.visibility = View.VISIBLE
            // INVISIBLE hides the bar but keeps its layout space, unlike the GONE used in the
            // other branch.
            bottomLayout.visibility = View.INVISIBLE
        } else {
            xzTipTv.visibility = View.GONE
            upgradeBtn.visibility = View.GONE
            bottomLayout.visibility = View.VISIBLE
        }
    }

    private fun showGifts(list: List<GoodsListBean>, isOpenDialog: Boolean) {
        giftList.clear()
        // An empty result leaves the cache empty and the price text unchanged, and no dialog
        // opens, so the next submit tap requests the list again.
        if (list.isEmpty()) return
        giftList.addAll(list)
        if (list.isNotEmpty()) {
            // Only the first item's price is shown.
            giftPriceTv.text = "¥${list[0]?.goodsPrice}"
        }
        if (isOpenDialog) {
            GiftBuyDialog(this, giftList).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_interest
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(false).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        top.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_trans))
        titleTv.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
        ivBack.setImageResource(R.mipmap.back_white)
        titleTv.text = "会员权益"
        nextTv.text = "升级更高权益"
        nextTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_fadfb0))

        ivBack.setOnSingleClickListener { finish() }
        nextTv.setOnSingleClickListener { startActivity(Intent(baseContext, UpgradeMemberActivity::class.java)) }
        upgradeBtn.setOnSingleClickListener { startActivity(Intent(baseContext, UpgradeMemberActivity::class.java)) }
        submit.setOnSingleClickListener {
            // A non-empty cache avoids a network call; an empty one triggers a load that opens the
            // dialog itself.
            if (giftList.size > 0) {
                uncheckAllGoods()
                GiftBuyDialog(this, giftList).show()
            } else {
                loadGiftBags(true)
            }
        }
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapter
        // The three requests finish in no fixed order; each callback updates only its own part of
        // the screen.
        loadMember();
        loadInterestAds()
        loadGiftBags(false)
    }
}
