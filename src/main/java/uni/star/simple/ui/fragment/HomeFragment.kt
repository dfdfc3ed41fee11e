/*
 * Builds the home tab once in initView, wiring the click handlers, the banner and three lists.
 * loadHome then fills all of them from one getHome call; it runs from initData and again whenever
 * the home-refresh bus key is posted. Every load replaces the banner items and each adapter's list
 * rather than adding to them, so repeated loads do not duplicate rows. The banner finds a tapped
 * item by page index in banners, so that list must stay in the same order as the data handed to
 * the banner.
 */
package uni.star.simple.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.fragment_home.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.IndexApvListBean
import uni.star.simple.ui.activity.home.message.MessageActivity
import uni.star.simple.ui.activity.home.search.SearchActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.BannerAdapter
import uni.star.simple.ui.adapter.MarketListAdapter
import uni.star.simple.ui.fragment.home.tiktok.TiktokGroupFragment
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * MainActivity's first tab: the search and message entries, the home data (banner, menu, the
 * activity ads and the explosive goods) and below it the Douyin goods feed. Every ad goes through
 * AppUtils.handleAdvClick.
 */
class HomeFragment : BaseFragment(), BannerViewPager.OnPageClickListener {

    /**
     * The banner's items in page order; a page click is looked up here.
     */
    private val banners = arrayListOf<IndexApvListBean>()
    /**
     * The adapters are created lazily when initView attaches them; the same instances are then
     * refilled by each load.
     */
    private val menuAdapter by lazy { AdvAdapter(R.layout.listitem_home_menu) }
    private val activityAdapter by lazy { AdvAdapter(R.layout.listitem_home_adv) }
    private val explosiveAdapter by lazy { MarketListAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView() {
        searchTv.setOnSingleClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }
        // The message centre is a member's own, so guests are sent to log in first.
        messageTv.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                startActivity(Intent(context, MessageActivity::class.java))
            }
        }
        banner.setAdapter(BannerAdapter())
        // The banner is tied to the fragment's lifecycle and built once with create(); later loads
        // only call refreshData on it.
        banner.setLifecycleRegistry(lifecycle).setOnPageClickListener(this).create()
        menuList.layoutManager = GridLayoutManager(context, 5)
        menuList.adapter = menuAdapter
        activityList.layoutManager = LinearLayoutManager(context)
        activityList.adapter = activityAdapter
        explosiveList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        explosiveList.adapter = explosiveAdapter
        // After the fragment's view is recreated, the child manager may still hold the feed
        // fragment, so one is added only when none is there, which avoids a second copy.
        if (childFragmentManager.findFragmentById(R.id.feedLayout) == null) {
            childFragmentManager.beginTransaction().add(R.id.feedLayout, TiktokGroupFragment()).commit()
        }
        // MainActivity posts this after the start-up login data arrives; the top part is reloaded.
        LiveEventBus.get<Int>("bus_key_refresh_home_top").observe(this) {
            // The posted Int is not used; any post reloads the whole home data.
            loadHome()
        }
    }

    override fun initData() {
        loadHome()
    }

    private fun loadHome() {
        apiService().getHome().subscribeCallback(context) {
            // A response without data leaves everything on screen as it was.
            val home = it.data ?: return@subscribeCallback
            banners.clear()
            banners.addAll(home.indexApvList ?: emptyList())
            // With no banner items the banner is hidden, but it is still given the empty list.
            banner.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
            banner.refreshData(banners)
            menuAdapter.setList(home.indexMenuList)
            // Null lists are skipped and the rest are joined in this order. Lists of 2, null, 1
            // and 3 items give one list of 6, with the live precinct items first.
            activityAdapter.setList(
                listOfNotNull(
                    home.homeLivePrecinctList, home.indexActivityOneList,
                    home.indexActivityTwoList, home.douyinActivityList
                ).flatten()
            )
            explosiveAdapter.setList(home.explosiveGoodsList)
            explosiveLayout.visibility = if (home.explosiveGoodsList.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onPageClick(clickedView: View?, position: Int) {
        // getOrNull passes null instead of throwing when position is outside banners.
        AppUtils.handleAdvClick(requireContext(), banners.getOrNull(position))
    }

    /**
     * An ad's picture, and its title where the item layout has one; a tap is handled as an ad.
     */
    private class AdvAdapter(@LayoutRes layoutResId: Int) :
        BaseQuickAdapter<IndexApvListBean, BaseViewHolder>(layoutResId) {

        init {
            // The tapped item is looked up by adapter position at click time, so it always follows
            // the current list.
            setOnItemClickListener { _, _, position ->
                AppUtils.handleAdvClick(context, getItem(position))
            }
        }

        override fun convert(holder: BaseViewHolder, item: IndexApvListBean) {
            ImageLoader.loadWithPlaceholder(item.advCode, holder.getView<ImageView>(R.id.image), R.mipmap.ic_default_s)
            // Both the menu and ad layouts are bound here; where the layout has no R.id.title, no
            // title is set.
            holder.getViewOrNull<TextView>(R.id.title)?.text = item.advTitle
        }
    }
}
