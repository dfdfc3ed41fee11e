/*
 * Shows a tabbed product catalogue. When data is first loaded, it fetches goods classes from the
 * API and puts an extra entry with id -1 in front of them. It then builds one MarketItemFragment
 * per entry and binds them to the ViewPager through GoodsClassPageAdapter. The tab layout is built
 * from that pager, and each tab gets a custom label view. The activity registers itself as the tab
 * listener in initView, and every selection or reselection restyles all labels. goodsClasses and
 * fragments are parallel lists, and tab positions index into both.
 */
package uni.star.simple.ui.activity.home.market

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_market_product.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GoodsClassBean
import uni.star.simple.ui.adapter.GoodsClassPageAdapter
import uni.star.simple.ui.fragment.market.MarketItemFragment
import uni.star.simple.util.AnalyticsTracker

class MarketProductActivity : BaseActivity(), XTabLayout.OnTabSelectedListener {

    /**
     * Holds one fragment per goodsClasses entry in the same order, so pager page i shows class i.
     */
    private val fragments: ArrayList<Fragment> by lazy { arrayListOf() }
    /**
     * Starts empty and is filled only in loadGoodsClasses: first the id -1 entry, then the
     * server's classes.
     */
    var goodsClasses: ArrayList<GoodsClassBean>? = arrayListOf()

    override fun getLayoutId(): Int = R.layout.activity_market_product

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar(top) pads the top view below the status bar, so dark status text sits on a
        // white bar.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(false).titleBar(top).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_zysc")
        titleTv.text = "自营商城"
        ivBack.setOnSingleClickListener {
            finish()
        }
        // Registered before any tabs exist; it only takes effect once loadGoodsClasses has
        // attached the pager.
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun initData() {
        loadGoodsClasses()
    }

    private fun setupTabViews() {
        // For every goodsClasses position, a label view is inflated and attached as the tab's
        // custom view; if there is no tab at that index, the ?. skips it.
        for (position in 0 until goodsClasses!!.size) {
            val tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null)
            val title = tabView.findViewById<TextView>(R.id.tabItemNameTv)
            title.text = goodsClasses!![position].goodsClassName
            tabLayout.getTabAt(position)?.customView = tabView
        }
        // Tab 0 is the starting page, so it gets the highlight style directly. A missing tab or
        // custom view makes the !! throw, and the catch only logs it.
        try {
            val tabView = tabLayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)!!
            val color = ContextCompat.getColor(this, R.color.color_ff7333)
            val drawable = ContextCompat.getDrawable(this, R.drawable.bg_tab_item)

            tabView.setTextColor(color)
            tabView.background = drawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Highlights the given tab and resets the style of all other tabs
    private fun updateTabColors(tab: XTabLayout.Tab?) {
        // Every position is styled either highlighted or default, so the previous highlight is
        // cleared here and onTabUnselected has nothing to do. With a null tab, all labels get the
        // default style. A position without a custom view throws and stops the styling of the
        // later positions.
        try {
            for (position in 0 until goodsClasses!!.size) {
                if (tab != null && position == tab.position) {
                    val tabView =
                        tabLayout.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)!!
                    val color = ContextCompat.getColor(this, R.color.color_ff7333)
                    val drawable = ContextCompat.getDrawable(this, R.drawable.bg_tab_item)

                    tabView.setTextColor(color)
                    tabView.background = drawable
                } else {
                    val tabView =
                        tabLayout.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)!!
                    tabView.setTextColor(ContextCompat.getColor(this, R.color.color_37))
                    tabView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadGoodsClasses() {
        // The success callback appends to goodsClasses rather than replacing it. For example, 3
        // classes from the server give 4 entries, 4 fragments and 4 tabs, with the id -1 entry at
        // tab 0.
        apiService().getGoodsClassListApi().subscribeCallback(this) {
            try {
                goodsClasses?.add(GoodsClassBean(-1, "全部", null))
                // A null list throws here and is caught below. goodsClasses then holds only the
                // leading entry, and no adapter is set.
                goodsClasses?.addAll(it.list!!)
                for (item in goodsClasses!!)
                    fragments.add(MarketItemFragment().newInstance(item))
                viewpager.adapter = GoodsClassPageAdapter(supportFragmentManager, goodsClasses, fragments)
                // Keeps up to 3 pages on each side of the current one alive, so switching between
                // nearby tabs does not recreate their fragments.
                viewpager.offscreenPageLimit = 3
                tabLayout.setupWithViewPager(viewpager)
                // Must run after setupWithViewPager, because the tabs it decorates are created
                // from the pager.
                setupTabViews()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabColors(tab)
    }

    /**
     * Left empty because updateTabColors resets every non-selected tab itself.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {

    }

    /**
     * Reapplies the same styles, which restores the highlight if a label lost it.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {
        updateTabColors(tab)
    }
}
