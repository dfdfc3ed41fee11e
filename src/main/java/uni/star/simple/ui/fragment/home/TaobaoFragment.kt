/*
 * Loads the goods-class list from the API, puts a local "全部" entry with id -1 at the front, and
 * shows one HomeItemFragmet page per class, created with first argument 2, in a ViewPager linked
 * to an XTabLayout. initView starts the request and registers this fragment as the tab listener.
 * When the response arrives, the adapter, tabs and custom tab views are set up in that order.
 * goodsClasses is shared state: its indices line up with the pages and the tabs, and
 * updateTabStyles walks it to restyle every tab.
 */
package uni.star.simple.ui.fragment.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GoodsClassBean
import uni.star.simple.ui.adapter.GoodsClassPageAdapter

class TaobaoFragment : BaseFragment(), XTabLayout.OnTabSelectedListener {
    /**
     * Pages are appended in the same order as goodsClasses, so page i shows class i.
     */
    private val fragmentList: ArrayList<Fragment> by lazy { arrayListOf() }
    /**
     * Each response appends to this list and never clears it, so its size is the number of tabs
     * the loops below visit.
     */
    var goodsClasses: ArrayList<GoodsClassBean>? = arrayListOf()

    override fun getLayoutId(): Int = R.layout.fragment_taobao_home

    override fun initView() {
        loadGoodsClasses()
        requireView().findViewById<XTabLayout>(R.id.tablayout).addOnTabSelectedListener(this)
    }

    /**
     * 淘宝 页面分类
     */
    private fun loadGoodsClasses() {
        apiService().getGoodsClassListApi().subscribeCallback(
            context,
            onNext = {
                try {
                    // Example: a response with 3 classes gives 4 entries, "全部" at index 0, and so
                    // 4 pages and 4 tabs.
                    this.goodsClasses?.add(GoodsClassBean(-1, "全部", null))
                    // A null list throws here and is caught below, after "全部" has been added but
                    // before any page is built.
                    this.goodsClasses?.addAll(it.list!!)
                    this.goodsClasses!!.forEach { parentItem ->
                        fragmentList.add(
                            HomeItemFragmet().newInstance(2, parentItem)
                        )
                    }
                    requireView().findViewById<ViewPager>(R.id.viewpager)
                        .adapter = GoodsClassPageAdapter(childFragmentManager, goodsClasses, fragmentList)
                    // Keeps up to three pages on each side of the current one alive.
                    requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
                    requireView().findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById(R.id.viewpager))
                    // Must follow setupWithViewPager, because the tabs that getTabAt looks up
                    // exist only after that call.
                    createTabViews()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    private fun createTabViews() {
        for (i in 0 until goodsClasses!!.size) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null)
            (view.findViewById<View>(R.id.tabItemNameTv) as TextView).text = goodsClasses!![i].goodsClassName
            requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(i)?.setCustomView(view)
        }
        // Gives tab 0 the selected style directly, the same colour and background that
        // updateTabStyles uses for the selected tab.
        try {
            val tab = requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(0)
            // If tab 0 or its custom view is missing, this cast throws and the catch leaves the
            // tab unstyled.
            val tabTv = tab?.customView?.findViewById<TextView>(R.id.tabItemNameTv) as TextView
            val tabTvColor = ContextCompat.getColor(requireContext(), R.color.color_ff7333)
            val tabTvBg = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_item)
            tabTv.setTextColor(tabTvColor)
            tabTv.background = tabTvBg
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Nothing is needed here because updateTabStyles resets every tab that is not selected.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {

    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabStyles(tab)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
        updateTabStyles(tab)
    }

    /**
     * Restyles all tabs in one pass. Example: with 4 tabs and position 2, tab 2 gets color_ff7333
     * and bg_tab_item, and tabs 0, 1 and 3 get color_37 on a transparent background. A null tab
     * resets every tab, and a tab without a custom view throws and stops the loop there.
     */
    private fun updateTabStyles(tab: XTabLayout.Tab?) {
        try {
            for (i in 0 until goodsClasses!!.size) {
                if (tab != null && i == tab.position) {
                    val tabItemTv = requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(i)?.customView
                        ?.findViewById<TextView>(R.id.tabItemNameTv) as TextView
                    tabItemTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
                    tabItemTv.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_item)
                } else {
                    val tabItemTv = requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(i)?.customView
                        ?.findViewById<TextView>(R.id.tabItemNameTv) as TextView
                    tabItemTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                    tabItemTv.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
