/*
 * Builds a member market screen with a tab strip of goods categories, a pager of category pages, a
 * promotional banner and the member's saved and earned totals. initData fetches the category list
 * and the banner. The category callback builds one page per category, links the pager to the tab
 * layout and then gives each tab a custom label view. Tab selection callbacks restyle those
 * labels. onResume refreshes the totals for logged-in users and shows "0" otherwise.
 */
package uni.star.simple.ui.fragment.market

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import kotlinx.android.synthetic.main.fragment_market_member.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GoodsClassBean
import uni.star.simple.net.bean.IndexApvListBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.adapter.GoodsClassPageAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * The fragment listens to its own tab layout, so tab selection changes arrive in the tab callbacks
 * below.
 */
class MarketMemberFragment : BaseFragment(), XTabLayout.OnTabSelectedListener {
    /**
     * Index i here matches page i in fragments and tab i in the tab layout, because all three are
     * built from this list in the same order.
     */
    var goodsClasses: ArrayList<GoodsClassBean>? = ArrayList()
    private val fragments by lazy { arrayListOf<Fragment>() }
    
    /**
     * Holds the first ad returned by loadBanner; banner clicks do nothing until it is set.
     */
    var advBean: IndexApvListBean? = null
    
    override fun getLayoutId(): Int = R.layout.fragment_market_member
    
    override fun initData() {
        super.initData()
        loadGoodsClasses()
        loadBanner()
    }
    
    
    /**
     * Upgrade clicks go to the upgrade screen when logged in and to login otherwise.
     */
    override fun initView() {
        tabLayout.addOnTabSelectedListener(this)
        memberUpgrade.setOnSingleClickListener {
            if (LoginManager.isLoggedIn()) {
                startActivity(Intent(context, MemberUpgradeActivity::class.java))
            } else {
                startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        banner.setOnSingleClickListener {
            advBean?.let {
                AppUtils.handleAdvClick(requireContext(), it)
            }
        }
    }
    
    /**
     * Runs on every resume, so totals follow login changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        if (LoginManager.isLoggedIn()) {
            loadMemberProfit()
        } else {
            economize.text = "0"
            earn.text = "0"
        }
    }
    
    /** 初始化商品分类 */
    private fun loadGoodsClasses() {
        apiService().getGoodsClassListApi().subscribeCallback(context) {
            try {
                // A synthetic "全部" entry with id -1 is added first, so it becomes tab 0 and page 0
                // ahead of the server categories.
                goodsClasses?.add(GoodsClassBean(-1, "全部", null))
                goodsClasses?.addAll(it.list!!)
                goodsClasses!!.forEach {
                    fragments.add(MarketItemFragment().newInstance(it))
                }
                val fragmentPagerAdapter = GoodsClassPageAdapter(childFragmentManager, goodsClasses, fragments)
                viewpager.setAdapter(fragmentPagerAdapter)
                // Keeps up to three pages on each side of the current one alive instead of
                // recreating them.
                viewpager.setOffscreenPageLimit(3)
                tabLayout.setupWithViewPager(viewpager)
                // Must follow setupWithViewPager, because getTabAt(i) only finds tabs once the
                // layout has built them from the adapter.
                initTabItems()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    private fun initTabItems() {
        for (i in goodsClasses!!.indices) {
            val customView: View = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null)
            val tabItemNameTv = customView.findViewById<TextView>(R.id.tabItemNameTv)
            tabItemNameTv.text = goodsClasses!![i]!!.goodsClassName
            val tab: XTabLayout.Tab? = tabLayout.getTabAt(i)
            tab?.setCustomView(customView)
        }
        //默认选择
        try {
            // Gives tab 0 the same selected look that updateTabSelection applies, since it is
            // shown first.
            val tabOne: XTabLayout.Tab? = tabLayout.getTabAt(0)
            val textView = tabOne?.customView
                ?.findViewById<TextView>(R.id.tabItemNameTv) as TextView
            val color: Int = ContextCompat.getColor(requireContext(), R.color.color_ff7333)
            val bg: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_item)
            textView.setTextColor(color)
            textView.background = bg
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Reselecting a tab restyles it the same way as selecting it.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {
        updateTabSelection(tab)
    }
    
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabSelection(tab)
    }
    
    override fun onTabUnselected(tab: XTabLayout.Tab?) {}
    
    /**
     * Walks every tab: the one at tab.position gets the orange text and background, and all others
     * get color_37 text and a transparent background. For example, with four tabs and position 2
     * selected, tab 2 is highlighted and tabs 0, 1 and 3 are reset. A null tab resets every tab.
     */
    private fun updateTabSelection(tab: XTabLayout.Tab?) {
        try {
            for (i in goodsClasses!!.indices) {
                if (tab != null && i == tab.position) {
                    //选中状态
                    val textView: TextView = tabLayout.getTabAt(i)?.customView
                        ?.findViewById<TextView>(R.id.tabItemNameTv) as TextView
                    val color: Int = ContextCompat.getColor(requireContext(), R.color.color_ff7333)
                    val bg: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_item)
                    textView.setTextColor(color)
                    textView.background = bg
                } else {
                    //未选中状态
                    val textView: TextView = tabLayout.getTabAt(i)?.customView
                        ?.findViewById<TextView>(R.id.tabItemNameTv) as TextView
                    textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                    textView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    
    /** 获取会员省和赚 */
    private fun loadMemberProfit() {
        // Only called when logged in; a response with null data leaves the shown values unchanged.
        apiService().getMemberProfit().subscribeCallback(requireContext()) {
            it.data?.let {
                economize.text = it.selfSave
                earn.text = it.selfEarn
            }
        }
    }
    
    private fun loadBanner() {
        // Fetches ads for the "pickup_good" slot and uses only the first one, drawn with 5f
        // rounded corners.
        apiService().getAdvListApi("pickup_good").subscribeCallback(context) {
            it.list?.let {
                advBean = it[0]
                ImageLoader.loadRounded(it[0]?.advCode, banner, 5f)
            }
            
        }
    }
    
}
