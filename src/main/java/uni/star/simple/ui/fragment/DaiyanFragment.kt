/*
 * Shows a paged list of endorsement goods under a header view and fades a top bar in as the list
 * scrolls. Pull-to-refresh sets pageNum to 1 and load-more increments it. Both then call
 * requestGoodsList, which replaces or appends adapter data and enables load-more from the returned
 * total. The header reports tab changes and extra clicks back through listener callbacks. Tab
 * changes store the sort fields and refresh. Extra clicks open activities, sending logged-out
 * users to login first. onResume loads the user's apply record, whose endorseStatus drives the
 * header's apply button and where type 2 navigates.
 */
package uni.star.simple.ui.fragment

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.fragment_daiyan.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.EndorseApplyBean
import uni.star.simple.ui.activity.daiyan.ApplyDyActivity
import uni.star.simple.ui.activity.daiyan.ApplyDyStatusActivity
import uni.star.simple.ui.activity.daiyan.DaiyanSearchActivity
import uni.star.simple.ui.activity.daiyan.EndorseTopActivity
import uni.star.simple.ui.activity.daiyan.SpokesmanActivity
import uni.star.simple.ui.activity.home.market.MarketOrderActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.DaiyanAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.DaiyanHeadLayout

class DaiyanFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,
    DaiyanHeadLayout.OnTypeClickListener, ViewClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_daiyan

    /**
     * Height of headImg, read after layout. It is the upper bound of the fade range and stays 0
     * until the post in setupScrollListener runs.
     */
    private var headHeight = 0
    /**
     * Running sum of scroll deltas kept here rather than read from the RecyclerView. onTabChanged
     * resets it to 0.
     */
    private var scrollY = 0

    /**
     * Apply record from getEndorseApply. It is null when logged out or when the response carries
     * no data.
     */
    var endorseApply: EndorseApplyBean? = null
    var sortType = 0
    var sortMode = 0
    private val adapter by lazy { DaiyanAdapter() }

    /**
     * Page to request next. A value of 1 makes requestGoodsList replace the list instead of
     * appending.
     */
    var pageNum = 1
    var pageSize = 10
    private val headLayout by lazy {
        DaiyanHeadLayout(requireContext())
    }
    var select = 1

    override fun initView() {
        // The title starts fully transparent, matching the at-top state of the scroll listener.
        titleTv.setTextColor(Color.argb(0, 255, 255, 255))
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        searchPt.setOnSingleClickListener(this)
        search.setOnSingleClickListener(this)
        selectTab1.setOnSingleClickListener(this)
        selectTab2.setOnSingleClickListener(this)
        selectTab3.setOnSingleClickListener(this)
        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.adapter = adapter
        headLayout.setOnTypeClickListener(this)
        adapter.addHeaderView(headLayout)
        setupScrollListener()
        // autoRefresh goes through onRefresh to load page 1, while requestCompleteList fills the
        // header's message list separately.
        smartrefreshLayout.autoRefresh()
        requestCompleteList()
    }

    private fun setupScrollListener() {
        // Deferred until headImg is laid out so its height is known. Scrolling before this runs is
        // not added to scrollY.
        headImg.post {
            headHeight = headImg.height
            recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollY += dy
                    //处理标题栏颜色渐变
                    if (scrollY <= 0) {
                        titleTv.setTextColor(Color.argb(0, 255, 255, 255))
                        top.setBackgroundColor(Color.argb(0, 255, 255, 255))
                        searchPt.visibility = View.VISIBLE
                        search.visibility = View.INVISIBLE
                        selectTabLayout.visibility = View.GONE
                    } else if (scrollY in 1..headHeight) {
                        // The fade is proportional to how far the header has scrolled. For
                        // example, headHeight 400 and scrollY 100 give 100 / 400 * 255 = 63.75,
                        // used as alpha 63 for both the white bar and the black title.
                        val alpha: Double = scrollY.toDouble() / headHeight * 255
                        top.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
                        titleTv.setTextColor(Color.argb(alpha.toInt(), 0, 0, 0))
                        searchPt.visibility = View.INVISIBLE
                        selectTabLayout.visibility = View.GONE
                    } else {
                        // Past the header the bar is opaque and the pinned tab row and search icon
                        // appear.
                        top.setBackgroundColor(Color.argb(255, 255, 255, 255))
                        titleTv.setTextColor(Color.argb(255, 0, 0, 0))
                        search.visibility = View.VISIBLE
                        searchPt.visibility = View.INVISIBLE
                        selectTabLayout.visibility = View.VISIBLE
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Clamps the sum when scrolling settles, since upward deltas can push it below
                    // zero.
                    if (scrollY < 0) {
                        scrollY = 0
                    }
                }
            })
        }
    }

    private fun requestGoodsList() {
        // Reads the current sort and paging fields, so callers must set pageNum and the sort
        // fields before calling.
        apiService().getEndorseGoodsPageList("", sortType, sortMode, pageNum, pageSize).subscribeCallback(
            context,
            onStart = {
                try {
                    // Both indicators are finished as soon as the request starts, so a failed
                    // request still leaves no spinner running.
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }) {
            try {
                //列表
                if (pageNum == 1) {
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    // The `!!` throws when the list is null. The catch below absorbs it and leaves
                    // the existing items in place.
                    adapter.addData(it.data?.list!!)
                }
                // One item is subtracted from the adapter count before comparing with total. With
                // total 25, a count of 21 gives 20 < 25 and passes true; a count of 26 gives 25 <
                // 25 and passes false. If data or total is null, the `!!` throws, the catch
                // swallows it and setEnableLoadMore is not called.
                if (adapter.getItemCount() - 1 < it.data?.total!!) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun requestEndorseApply() {
        apiService().getEndorseApply().subscribeCallback(context) {
            // A record updates the button from its status. With no record, -1 is passed, the same
            // value used when logged out.
            if (it.data != null) {
                endorseApply = it.data
                refreshHeadStatus()
            } else {
                endorseApply = null
                headLayout.refreshApplyButton(-1)
            }
        }
    }

    private fun requestCompleteList() {
        apiService().getEndorseCompleteList().subscribeCallback(context) {
            // If the response has no list, the header keeps whatever messages it already had.
            it.list?.let { list -> headLayout.bindMsgList(list) }
        }
    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        requestGoodsList()
    }

    //上拉加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request so the call appends the following page.
        pageNum++
        requestGoodsList()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the apply button is rebuilt after returning from any opened
        // activity.
        if (LoginManager.isLoggedIn()) {
            requestEndorseApply()
        } else {
            endorseApply = null
            headLayout.refreshApplyButton(-1)
        }
    }

    override fun onTabChanged(select: Int, sortType: Int, sortMode: Int) {
        this.select = select
        //sortType 为 2 或 0 时，强制 sortMode = 2
        this.sortType = sortType
        // For example, sortType 0 with an incoming sortMode of 1 stores sortMode 2.
        if (sortType == 2 || sortType == 0) {
            this.sortMode = 2
        } else {
            this.sortMode = sortMode
        }
        // Passes the incoming sortMode argument rather than this.sortMode, so the styles can
        // differ from the forced stored value.
        AppUtils.updateTabStyles(
            requireContext(),
            select,
            sortMode,
            selectTab1, selectTab2, selectTab3
        )
        // Zeroed before scrolling back. The negative deltas from the smooth scroll then drop it
        // below zero until onScrollStateChanged clamps it.
        scrollY = 0
        recyclerview.smoothScrollToPosition(0)
        // Reloads through onRefresh, which resets pageNum to 1 with the new sort.
        smartrefreshLayout.autoRefresh()
    }

    override fun onSingleClick(v: View) {
        when (v) {
            searchPt, search -> context?.let {
                AnkoInternals.internalStartActivity(it, DaiyanSearchActivity::class.java, emptyArray())
            }

            selectTab1 -> {
                // The pinned tabs load nothing themselves. They only set the header's selection
                // and ask the header to redraw its tabs.
                headLayout.select = 1
                headLayout.updateTabs()
            }

            selectTab2 -> {
                headLayout.select = 2
                headLayout.updateTabs()
            }

            selectTab3 -> {
                headLayout.select = 3
                headLayout.updateTabs()
            }
        }
    }

    override fun onExtraClick(type: Int) {
        // Every extra-click type requires login. A logged-out user only sees the login screen.
        if (!LoginManager.isLoggedIn()) {
            context?.let { AnkoInternals.internalStartActivity(it, LoginActivity::class.java, emptyArray()) }
            return
        }
        when (type) {
            1 -> {
                // The flag is set before opening the order screen with xbOrderType "8".
                LoginManager.preLoginSucceeded = true
                context?.let {
                    AnkoInternals.internalStartActivity(
                        it, MarketOrderActivity::class.java, arrayOf("xbOrderType" to "8")
                    )
                }
            }

            2 -> {
                if (endorseApply == null) {
                    context?.let {
                        AnkoInternals.internalStartActivity(it, ApplyDyActivity::class.java, emptyArray())
                    }
                } else {
                    // Status 1 opens SpokesmanActivity. Any other status passes the record as
                    // "item" to the status screen.
                    if (endorseApply?.endorseStatus == 1) {
                        context?.let {
                            AnkoInternals.internalStartActivity(it, SpokesmanActivity::class.java, emptyArray())
                        }
                    } else {
                        context?.let {
                            AnkoInternals.internalStartActivity(
                                it, ApplyDyStatusActivity::class.java, arrayOf("item" to endorseApply)
                            )
                        }
                    }
                }
            }

            3 -> {
                context?.let {
                    AnkoInternals.internalStartActivity(it, EndorseTopActivity::class.java, emptyArray())
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // headLayout belongs to the fragment and outlives the view, so its auto-scroll is stopped
        // here when the view goes away.
        headLayout.stopAutoScroll()
    }

    private fun refreshHeadStatus() {
        // Callers handle the null case themselves by passing -1.
        if (endorseApply == null) return
        headLayout.refreshApplyButton(endorseApply?.endorseStatus)
    }
}
