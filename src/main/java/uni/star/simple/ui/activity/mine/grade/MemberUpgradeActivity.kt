/*
 * Shows membership upgrade options in two linked pagers and offers a way on to
 * UpgradeMemberActivity. initData fires two independent requests. The member request stores the
 * user and may raise a tip dialog. The gift-bag request builds one title, one tab fragment and one
 * content fragment for each recognised gift. The tab pager and the content pager each follow the
 * other's selected page, and both rewrite the header from the shared titles list, so the three
 * lists must stay index-aligned.
 */
package uni.star.simple.ui.activity.mine.grade

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils

import kotlinx.android.synthetic.main.activity_member_upgrade.*

import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeOneFragment
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeOneTabFragment
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeThreeFragment
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeThreeTabFragment
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeTwoFragment
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeTwoTabFragment
import uni.star.simple.ui.adapter.WalletPageAdapter
import uni.star.simple.weight.ScalePageTransformer

class MemberUpgradeActivity : BaseActivity() {
    /**
     * Tab-style fragments for the top pager, one per recognised gift, in the same order as titles.
     */
    private val tabFragments by lazy { ArrayList<Fragment>() }
    /**
     * Content fragments for the lower pager, index-aligned with tabFragments and titles.
     */
    private val pageFragments by lazy { ArrayList<Fragment>() }
    val titles = ArrayList<String>()
    /**
     * Stays null until the member request returns; showUpgradeDialog reads it.
     */
    var currentUser: UserBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_member_upgrade
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // Uses a transparent status bar with light icons, and titleBar(top) lets ImmersionBar pad
        // the top bar so it sits below the status bar.
        immersionBar.statusBarDarkFont(false).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    override fun initData() {
        // The two requests run independently, so the dialog may appear before or after the pages
        // are built.
        loadMemberInfo()
        loadGiftBags()
    }

    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(this) {
            currentUser = it.data
            showUpgradeDialog()
        }
    }

    private fun loadGiftBags() {
        apiService().getGiftBagApi().subscribeCallback(this, getLoadingDialog()) {
            // A null list shows a failure toast and leaves both pagers without adapters, while an
            // empty list still reaches populatePages.
            it.list?.let { list -> populatePages(list) } ?: ToastUtils.showToast("获取礼包数据失败")
        }
    }

    private fun showUpgradeDialog() {
        // Returns silently when the member data has not arrived or came back null.
        val user = currentUser ?: return
        // Only members at level 3 or above get the dialog. A null level gets none.
        if ((user.level ?: return) < 3) return

        val title = getString(R.string.tip_title)
        val message = "您已是星钻会员，可前往升级更高权益！"
        // The lambda opens UpgradeMemberActivity, the same screen the top-right text opens.
        TipDialog(this, title, message, "取消", "前往") {
            startActivity(Intent(baseContext, UpgradeMemberActivity::class.java))
        }.show()
    }

    private fun populatePages(giftList: ArrayList<GiftTypeBean>) {
        // Each gift adds its title first, and an unrecognised levelLogo removes that title again
        // so titles never outgrow the fragment lists; logos V1.2, X and V3 give two titles and two
        // fragments in each list.
        giftList.forEach { gift ->
            titles.add(gift.describe.toString())
            when (gift.levelLogo) {
                "V1.2" -> {
                    tabFragments.add(MemberUpgradeOneTabFragment().newInstance(gift))
                    pageFragments.add(MemberUpgradeOneFragment().newInstance(gift))
                }
                "V1.3" -> {
                    tabFragments.add(MemberUpgradeTwoTabFragment().newInstance(gift))
                    pageFragments.add(MemberUpgradeTwoFragment().newInstance(gift))
                }
                "V3" -> {
                    tabFragments.add(MemberUpgradeThreeTabFragment().newInstance(gift))
                    pageFragments.add(MemberUpgradeThreeFragment().newInstance(gift))
                }
                else -> titles.removeAt(titles.lastIndex)
            }
        }

        // The header names the first recognised gift; with none recognised it keeps its layout
        // text.
        titles.takeIf { it.isNotEmpty() }?.let { nonEmptyTitles ->
            levelName2Tv.text = "升级‘${nonEmptyTitles[0]}’ 享多重权益"
        }

        // Any exception here is printed and swallowed, so a failure part-way can leave one pager
        // set up and the other not.
        try {
            val pageAdapter = WalletPageAdapter(supportFragmentManager, titles, tabFragments)
            viewpager.adapter = pageAdapter
            // A limit of 2 keeps two pages on either side alive, so with three gifts every
            // fragment stays created.
            viewpager.offscreenPageLimit = 2
            viewpager.setPageMarginDrawable(R.color.color_trans)
            viewpager.setPageTransformer(false, ScalePageTransformer(false))
            // Selecting a tab moves the content pager to the same index and updates the header;
            // ViewPager raises onPageSelected only when the item changes, so the mirrored call
            // stops after one round.
            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    viewpager2.setCurrentItem(position, true)
                    levelName2Tv.text = "升级‘${titles[position]}’ 享多重权益"
                    LogUtils.logDebug("TAG-->>","title=${titles[position]}")
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })

            val pagerAdapterContent = WalletPageAdapter(supportFragmentManager, titles, pageFragments)
            viewpager2.adapter = pagerAdapterContent
            viewpager2.offscreenPageLimit = 2
            // This mirrors the tab listener, so swiping the content pager moves the tab pager.
            viewpager2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    viewpager.setCurrentItem(position, true)
                    levelName2Tv.text = "升级‘${titles[position]}’ 享多重权益"
                    LogUtils.logDebug("TAG-->>","title=${titles[position]}")
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The shared title bar is restyled for the dark header with a transparent background, a
        // white title and a white back arrow.
        top.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_trans))
        titleTv.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
        ivBack.setImageResource(R.mipmap.back_white)
        titleTv.text = "会员权益"
        nextTv.text = "升级更高权益"
        nextTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_fadfb0))

        ivBack.setOnSingleClickListener { finish() }
        // Opens the same upgrade screen as the lambda passed to the tip dialog.
        nextTv.setOnSingleClickListener {
            startActivity(Intent(baseContext, UpgradeMemberActivity::class.java))
        }
    }
}
