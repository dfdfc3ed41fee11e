/*
 * Shows a paged, two-column grid of products from getProductActivityPageList. It has a header with
 * three sort buttons and a top bar that fades in as the list scrolls. Once the list has scrolled
 * far enough, a pinned copy of the sort buttons appears. initView wires the back button, title and
 * pinned buttons. initData sets up the refresh layout, grid, header and scroll listener, then
 * calls autoRefresh, which reaches onRefresh and loadProducts with page 1. Taps on either set of
 * sort buttons go through selectTv, which updates sortType and sortOrder, restyles both sets and
 * refreshes again, while onLoadMore asks for the next page with the same sort values.
 */
package uni.star.simple.ui.activity.home.fudai

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.setCompoundDrawablesWithIds
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.OnePointAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils

/**
 * Acts as its own refresh, load-more and click listener, so SmartRefreshLayout and the pinned sort
 * buttons call straight back into this instance.
 */
@RequiresApi(Build.VERSION_CODES.M)
class FuDaiActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, ViewClickListener {
    /**
     * 1-based page to request: reset to 1 by onRefresh, raised before each load-more, and lowered
     * again when a load-more fails. loadProducts uses pageNum == 1 to choose between replacing the
     * list and appending to it.
     */
    var pageNum = 1
    /**
     * Stays 0 until a sort button is tapped, and none of the buttons sets 0, so the first load
     * sends "0" as the sort type.
     */
    var sortType = 0//排序类型: select1 为 4, select2 为 2, select3 为 1
    /**
     * Because selectTv resets this to 0 on a type change and then toggles it, the first tap on a
     * different button always ends with 1.
     */
    var sortOrder = 0//0 或 1, 同一排序类型下每次点击切换
    /**
     * Running sum of the dy values from onScrolled, used as the list's vertical offset; refreshing
     * or re-sorting never resets it.
     */
    private var scrollY = 0
    /**
     * Scroll distance over which the top bar fades from clear to opaque white, and the offset at
     * which the pinned sort row appears. It is 200 until the header's posted measurements replace
     * it, for example an image of 600 minus a sort row of 120 minus a status bar of 60 gives 420.
     */
    private var maxScroll = 200
    /**
     * One adapter for the whole screen; loadProducts replaces its list on page 1 and appends to it
     * on later pages.
     */
    private val adapter: OnePointAdapter by lazy {
        OnePointAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fudai
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // Dark icons over a transparent status bar, because the bar behind them starts clear and
        // only turns white once the list scrolls.
        immersionBar.statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(R.color.color_trans)
                .navigationBarColor(R.color.white)

    }

    /**
     * Uses headerView before adding it to the adapter, and starts the first refresh only after the
     * header and listeners are in place.
     */
    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        // Two columns, so the products appear as a grid below the full-width header.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Posted so the height is read after layout; read directly here it would still be 0.
        headerView.findViewById<ImageView>(R.id.image).post {
            maxScroll = headerView.findViewById<ImageView>(R.id.image).height
        }
        // The final maxScroll is image height minus sort-row height minus status-bar height only
        // if the image runnable has already run. Otherwise this subtracts from the default 200.
        headerView.findViewById<ConstraintLayout>(R.id.headSelectLayout).post {
            maxScroll = maxScroll - headerView.findViewById<ConstraintLayout>(R.id.headSelectLayout).measuredHeight
            maxScroll = maxScroll - AppUtils.getStatusBarHeight(this.baseContext)
        }
        // The header buttons share selectTv with the pinned ones, so a tap on either set updates
        // sortType, sortOrder and both sets of icons.
        headerView.findViewById<TextView>(R.id.headSelect1Tv).setOnSingleClickListener {
            selectTv(1)
        }
        headerView.findViewById<TextView>(R.id.headSelect2Tv).setOnSingleClickListener {
            selectTv(2)
        }
        headerView.findViewById<TextView>(R.id.headSelect3Tv).setOnSingleClickListener {
            selectTv(3)
        }
        // The header becomes the first item of the grid, so it scrolls away with the list and
        // scrollY tracks how far it has moved.
        adapter.addHeaderView(headerView)
        //刷新数据
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Recomputes the bar colour, the title colour and the pinned row's visibility from the
            // accumulated offset on every scroll step.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 滑动的总距离
                scrollY = scrollY + dy
                // At or above the top, both the bar and the title are fully transparent.
                if (scrollY <= 0) {
                    findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(0, 255, 255, 255))
                    findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(0, 255, 255, 255))
                } else if (1 <= scrollY && maxScroll > scrollY) {
                    // 颜色渐变
                    val barAlpha = 255 * (scrollY.toFloat() / maxScroll)
                    // Alpha grows linearly with the offset, for example scrollY 210 of maxScroll
                    // 420 gives 255 × 0.5 = 127.5, which toInt truncates to 127. The title turns
                    // black as the bar becomes opaque.
                    findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(barAlpha.toInt(), 255, 255, 255))
                    findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(barAlpha.toInt(), 0, 0, 0))
                } else {
                    // At or past maxScroll the bar is opaque white and the title opaque black.
                    findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(255, 255, 255, 255))
                    findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 0, 0, 0))
                }
                if (scrollY >= maxScroll) {
                    // The pinned sort row appears at the same offset where the bar becomes opaque.
                    findViewById<ConstraintLayout>(R.id.selectLayout).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.selectLayout).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Inflated with no parent, so the root's layout attributes from the XML are not applied. Lazy,
     * so initData can use it before this declaration.
     */
    private val headerView by lazy {
        // Lazy, so the same instance is shared by initData, syncHeaderSortViews and the adapter.
        LayoutInflater.from(this).inflate(R.layout.layout_fudai_header, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Records the screen's analytics event each time the view is set up.
        AnalyticsTracker.trackEvent(this,"um_key_click_fudai")
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "福袋领取"
        // The title starts transparent, matching the scrollY <= 0 state of the scroll listener.
        findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(0, 255, 255, 255))
        findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(ContextCompat.getColor(this, R.color.color_trans))
        // Passing this routes taps on the pinned buttons to onSingleClick.
        findViewById<TextView>(R.id.select1Tv).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.select2Tv).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.select3Tv).setOnSingleClickListener(this)
    }

    /**
     * Keeps sortType and sortOrder, so a pull-to-refresh reloads page 1 in the current sort.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadProducts()
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)

    }

    /**
     * Matches the tapped view against the three pinned buttons; any other view is ignored.
     */
    override fun onSingleClick(v: View) {
        if (v == findViewById<TextView>(R.id.select1Tv)) {
            selectTv(1)
        } else if (v == findViewById<TextView>(R.id.select2Tv)) {
            selectTv(2)
        } else if (v == findViewById<TextView>(R.id.select3Tv)) {
            selectTv(3)
        }
    }

    // 按当前排序状态同步头部的排序按钮
    private fun syncHeaderSortViews(type: Int) {
        // Restyles the header buttons to match the pinned ones, using the sortOrder that selectTv
        // has just set. An order of 1 shows the low icon and anything else shows high. The two
        // other buttons get the default icon and grey text, and a type outside 1 to 3 changes
        // nothing.
        if (type == 1) {
            when (sortOrder) {
                1 -> {
                    headerView.findViewById<TextView>(R.id.headSelect1Tv).setCompoundDrawablesWithIds(
                            null,
                            null,
                            R.mipmap.low,
                            null
                    )
                }
                else -> {
                    headerView.findViewById<TextView>(R.id.headSelect1Tv).setCompoundDrawablesWithIds(
                            null,
                            null,
                            R.mipmap.high,
                            null
                    )
                }
            }
            headerView.findViewById<TextView>(R.id.headSelect2Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            headerView.findViewById<TextView>(R.id.headSelect3Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            // The active button is orange and the others grey, the same scheme selectTv applies to
            // the pinned row.
            headerView.findViewById<TextView>(R.id.headSelect1Tv).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            headerView.findViewById<TextView>(R.id.headSelect2Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
            headerView.findViewById<TextView>(R.id.headSelect3Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
        } else if (type == 2) {
            when (sortOrder) {
                1 -> {
                    headerView.findViewById<TextView>(R.id.headSelect2Tv).setCompoundDrawablesWithIds(
                            null,
                            null,
                            R.mipmap.low,
                            null
                    )
                }
                else -> {
                    headerView.findViewById<TextView>(R.id.headSelect2Tv).setCompoundDrawablesWithIds(
                            null,
                            null,
                            R.mipmap.high,
                            null
                    )
                }
            }
            headerView.findViewById<TextView>(R.id.headSelect1Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            headerView.findViewById<TextView>(R.id.headSelect3Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            headerView.findViewById<TextView>(R.id.headSelect1Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
            headerView.findViewById<TextView>(R.id.headSelect2Tv).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            headerView.findViewById<TextView>(R.id.headSelect3Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
        } else if (type == 3) {
            when (sortOrder) {
                1 -> {
                    headerView.findViewById<TextView>(R.id.headSelect3Tv).setCompoundDrawablesWithIds(
                            null,
                            null,
                            R.mipmap.low,
                            null
                    )
                }
                else -> {
                    headerView.findViewById<TextView>(R.id.headSelect3Tv).setCompoundDrawablesWithIds(
                            null,
                            null,
                            R.mipmap.high,
                            null
                    )
                }
            }
            headerView.findViewById<TextView>(R.id.headSelect1Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            headerView.findViewById<TextView>(R.id.headSelect2Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            headerView.findViewById<TextView>(R.id.headSelect3Tv).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            headerView.findViewById<TextView>(R.id.headSelect1Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
            headerView.findViewById<TextView>(R.id.headSelect2Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
        }
    }

    /**
     * Maps a button index to sortType and flips sortOrder, then restyles both rows and reloads.
     * For example, tapping button 2 while sortType is 4 resets the order to 0, sets sortType to 2
     * and toggles the order to 1 with the low icon. Tapping it again toggles back to 0 with the
     * high icon. An index outside 1 to 3 skips every branch but still reloads.
     */
    private fun selectTv(type: Int) {
        if (type == 1) {
            // Switching to another sort type restarts the toggle, so each new type begins at order
            // 1.
            if (sortType != 4) {
                sortOrder = 0
            }
            sortType = 4
            // The low icon marks order 1 and the high icon order 0; the header copy follows the
            // same rule.
            if (sortOrder == 0) {
                sortOrder = 1
                findViewById<TextView>(R.id.select1Tv).setCompoundDrawablesWithIds(
                        null,
                        null,
                        R.mipmap.low,
                        null
                )
            } else {
                sortOrder = 0
                findViewById<TextView>(R.id.select1Tv).setCompoundDrawablesWithIds(
                        null,
                        null,
                        R.mipmap.high,
                        null
                )
            }
            // Only the active button shows a direction; the other two go back to the default icon.
            findViewById<TextView>(R.id.select2Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            findViewById<TextView>(R.id.select3Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            findViewById<TextView>(R.id.select1Tv).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(R.id.select2Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
            findViewById<TextView>(R.id.select3Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
        } else if (type == 2) {
            // Same reset-then-toggle sequence as button 1, for sortType 2.
            if (sortType != 2) {
                sortOrder = 0
            }
            sortType = 2
            if (sortOrder == 0) {
                sortOrder = 1
                findViewById<TextView>(R.id.select2Tv).setCompoundDrawablesWithIds(
                        null,
                        null,
                        R.mipmap.low,
                        null
                )
            } else {
                sortOrder = 0
                findViewById<TextView>(R.id.select2Tv).setCompoundDrawablesWithIds(
                        null,
                        null,
                        R.mipmap.high,
                        null
                )
            }
            findViewById<TextView>(R.id.select1Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            findViewById<TextView>(R.id.select3Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            findViewById<TextView>(R.id.select1Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
            findViewById<TextView>(R.id.select2Tv).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(R.id.select3Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
        } else if (type == 3) {
            // Same reset-then-toggle sequence, for sortType 1.
            if (sortType != 1) {
                sortOrder = 0
            }
            sortType = 1
            if (sortOrder == 0) {
                sortOrder = 1
                findViewById<TextView>(R.id.select3Tv).setCompoundDrawablesWithIds(
                        null,
                        null,
                        R.mipmap.low,
                        null
                )
            } else {
                sortOrder = 0
                findViewById<TextView>(R.id.select3Tv).setCompoundDrawablesWithIds(
                        null,
                        null,
                        R.mipmap.high,
                        null
                )
            }
            findViewById<TextView>(R.id.select2Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            findViewById<TextView>(R.id.select1Tv).setCompoundDrawablesWithIds(
                    null,
                    null,
                    R.mipmap.default_price,
                    null
            )
            findViewById<TextView>(R.id.select3Tv).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(R.id.select1Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
            findViewById<TextView>(R.id.select2Tv).setTextColor(ContextCompat.getColor(this, R.color.color_66))
        }
        // Must run after sortOrder has been toggled above, because syncHeaderSortViews reads the
        // new value to choose the header icons.
        syncHeaderSortViews(type)
        //刷新数据
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request; if the request fails, the error handler
        // lowers it so the next attempt asks for the same page.
        pageNum++
        loadProducts()
    }

    private fun loadProducts() {
        // Sends pageNum, sortType and sortOrder as strings, so every request uses the sort state
        // current when it starts.
        apiService().getProductActivityPageList(
            pageNum,
            sortType.toString(),
            sortOrder.toString()
        ).subscribeCallback(this, onError = {
            try {
                // A failed first page shows the empty view and hides the grid; items already in
                // the adapter stay, only hidden. Both indicators are finished, since the failure
                // can follow either a refresh or a load-more.
                if (pageNum == 1) {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        uni.star.simple.R.mipmap.no_live_goods,
                        uni.star.simple.R.string.empty_no_product
                    )
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } else {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // failed page again.
                    pageNum--
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }

            } catch (e: Exception) {
                // Any exception thrown while updating the views here is printed and ignored.
                e.printStackTrace()
            }
        }) {
            try { if (pageNum == 1) {
                // On page 1 an empty list shows the empty view instead of the grid, and a
                // non-empty one shows the grid again. A null data or list throws and lands in the
                // catch below.
                if (it.data?.list!!.isEmpty()) {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_live_goods,
                        uni.star.simple.R.string.empty_no_product
                    )
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                }
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                // Replaces the adapter's items, so a new sort or refresh never keeps rows from an
                // earlier order.
                adapter.setList(it.data?.list)
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                // Appends the next page to what is already shown; a null list throws and is caught
                // below.
                adapter.addData(it.data?.list!!)
            }
            // Compares the number of loaded products against the server's total to decide which value
            // is passed to setEnableLoadMore; a null total throws and is caught below.
            if (adapter.data.size < it.data?.total!!) {
                // For example, with 40 items loaded and a total of 45, load-more stays enabled;
                // with 45 of 45, it is disabled.
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
            }

            }catch (e : Exception){
                e.printStackTrace()
                // Finishes both indicators so neither the refresh spinner nor the load-more footer
                // stays stuck after a failed update.
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            }



        }
    }
}
