/*
 * Shows a paged, sortable list of group-buy items in a RecyclerView inside a SmartRefreshLayout,
 * plus a draggable button that opens the apply flow. A tab tap sets sortType and priceSort, then
 * calls autoRefresh. That refresh goes to onRefresh, which resets page to 1 and calls
 * requestPintuanList. Load-more increments page before the same request, and a failed later page
 * steps page back. The button's touch handling shares moved, lastX and lastY: dragging repositions
 * it, and a touch that never moved sends the status request instead.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.jetbrains.anko.internals.AnkoInternals

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.ScrabbleDoughAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.AnalyticsTracker

/**
 * The activity is its own refresh, load-more, single-click and touch listener, so every callback
 * below reads and writes the same fields.
 */
class PintuanListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, ViewClickListener,
    View.OnTouchListener {
    override fun getLayoutId() = R.layout.activity_pintuan

    /**
     * Each tab maps to the sort type sent with the list request: tab1 sends 0, tab2 sends 1, tab3
     * sends 2.
     */
    var sortType = 0
    /**
     * Cleared on ACTION_DOWN and set by dragView. Any ACTION_MOVE event therefore turns the touch
     * into a drag, and ACTION_UP will not count it as a tap.
     */
    var moved = false
    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE moves the view only
     * by the distance since the last event.
     */
    var lastX = 0
    var lastY = 0
    /**
     * Page number sent with the list request. onRefresh sets it to 1, onLoadMore raises it before
     * requesting, and a failed later page lowers it again.
     */
    var page = 1
    /**
     * Which tab is active (1 to 3). updateTabStyles reads it to choose sortType, priceSort and the
     * highlighted styles.
     */
    var tabIndex = 1
    private val adapter: ScrabbleDoughAdapter by lazy {
        ScrabbleDoughAdapter()
    }

    /**
     * Starts at -1, so the first load sends -1. Tabs 1 and 3 reset it to 1. Tab 2 flips it between
     * 1 and 2: from -1 or 2 it becomes 1, and from 1 it becomes 2.
     */
    var priceSort = -1
    /**
     * Never changed in this class; it is sent as the last argument of every list request.
     */
    var pintuanType = 1
    /**
     * Read only by dragView, so both screen sizes are measured on the first drag and then reused.
     */
    private val screenWidth: Int by lazy {
        AppUtils.getScreenWidth(this)
    }
    private val screenHeight: Int by lazy {
        AppUtils.getScreenHeight(this)
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar lets ImmersionBar offset the top layout below the status bar, which is drawn
        // transparent over it.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<ConstraintLayout>(R.id.top))
            .statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    /**
     * Wires the RecyclerView to the single lazily created adapter, then starts the first load.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        val defaultSortIcon: Drawable? = ContextCompat.getDrawable(this, R.mipmap.default_by)
        // The right-hand drawable on tab2 is its sort indicator. It starts at the neutral icon
        // until tab2 is tapped.
        findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortIcon, null);
        // autoRefresh shows the refresh header and fires onRefresh, so the first page is requested
        // with sortType 0 and priceSort -1.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    /**
     * Records the analytics event, makes the header transparent and registers this activity for
     * clicks, refresh and load-more.
     */
    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_pintuan")
        findViewById<ConstraintLayout>(R.id.top)
            .setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_trans))

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab1).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab2).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab3).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.myPintuanLayout).setOnSingleClickListener(this)

        // The apply button gets a raw touch listener instead of a single-click listener, because
        // it has to tell a drag from a tap itself.
        findViewById<TextView>(R.id.applyRegimentLayout).setOnTouchListener(this)
        findViewById<TextView>(R.id.searchPt).setOnSingleClickListener(this)

        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)

    }

    /**
     * Matches the clicked view against fresh findViewById results; View equality is identity, so
     * each branch fires only for that exact view.
     */
    override fun onSingleClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            // Each tab branch only records the index; updateTabStyles does the rest, including
            // reloading, so tapping the active tab still reloads.
            findViewById<TextView>(R.id.tab1) -> {
                tabIndex = 1
                updateTabStyles()
            }
            findViewById<TextView>(R.id.tab2) -> {
                tabIndex = 2
                updateTabStyles()
            }
            findViewById<TextView>(R.id.tab3) -> {
                tabIndex = 3
                updateTabStyles()
            }
            findViewById<ConstraintLayout>(R.id.myPintuanLayout) -> {
                AnkoInternals.internalStartActivity(this, MyGroupRegimentActivity::class.java, emptyArray())
            }
            findViewById<TextView>(R.id.searchPt) -> {
                AnkoInternals.internalStartActivity(this, SearchPintuanActivity::class.java, emptyArray())
            }
        }
    }

    /**
     * Returning true consumes the whole gesture, so this handler alone decides between drag and
     * tap on ACTION_UP.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                // Raw coordinates are relative to the screen, so moving the view under the finger
                // does not distort the next delta.
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Only the change since the previous event is applied; lastX and lastY are then
                // advanced for the next move.
                var dx = event.rawX.toInt() - lastX
                var dy = event.rawY.toInt() - lastY
                dragView(v, dx, dy)
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
            }

            MotionEvent.ACTION_UP -> {
                // 未拖动时视为点击
                if (!moved) {
                    requestRegimentStatus()
                }
            }
        }
        return true
    }

    /**
     * Each branch sets the request parameters, colours the active tab, and draws the bottom
     * indicators and tab2's sort icon. It then reloads from page 1.
     */
    private fun updateTabStyles() {
        when (tabIndex) {
            1 -> {
                sortType = 0
                priceSort = 1
                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_ff7333
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tab3).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                val selectedBg: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_pintuan_tab_cor5)
                val unselectBg: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_pintuan_tab_false_cor5)
                // The fourth argument is the bottom drawable, used here as the tab's underline;
                // the selected tab gets selectedBg and the others get unselectBg.
                findViewById<TextView>(R.id.tab1).setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedBg);
                findViewById<TextView>(R.id.tab3).setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectBg);

                val defaultSortIcon: Drawable? = ContextCompat.getDrawable(this, R.mipmap.default_by)
                findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortIcon, unselectBg);
            }
            2 -> {
                sortType = 1
                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_ff7333
                    )
                )
                findViewById<TextView>(R.id.tab3).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                val selectedBg: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_pintuan_tab_cor5)
                val unselectBg: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_pintuan_tab_false_cor5)
                findViewById<TextView>(R.id.tab1).setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectBg);
                findViewById<TextView>(R.id.tab3).setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectBg);

                // Repeated taps on tab2 alternate the price order. For example, with priceSort at
                // 1 this sets 2 and shows high2; the next tap sets 1 and shows low2.
                priceSort = if (priceSort == 1) 2 else 1
                val iconPrice: Drawable? = if (priceSort == 1) {
                    ContextCompat.getDrawable(this, R.mipmap.low2)
                } else {
                    ContextCompat.getDrawable(this, R.mipmap.high2)
                }
                findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(null, null, iconPrice, selectedBg);

            }
            3 -> {
                sortType = 2
                priceSort = 1
                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tab3).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_ff7333
                    )
                )
                val selectedBg: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_pintuan_tab_cor5)
                val unselectBg: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_pintuan_tab_false_cor5)
                findViewById<TextView>(R.id.tab3).setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedBg);
                findViewById<TextView>(R.id.tab1).setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectBg);

                val defaultSortIcon: Drawable? = ContextCompat.getDrawable(this, R.mipmap.default_by)
                findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortIcon, unselectBg);
            }
        }

        // Every tab tap ends with the same call that initData makes, after sortType and priceSort
        // have already been updated.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    // 拖动视图，位置限制在屏幕范围内
    private fun dragView(v: View, dx: Int, dy: Int) {
        // Clamps the moved rectangle to the screen size. For example, with width 200, screenWidth
        // 1080, x 950 and dx 50: l is 1000 and r is 1200, over 1080, so r becomes 1080 and l
        // becomes 880.
        var l = v.x.toInt() + dx
        var t = v.y.toInt() + dy
        var r = l + v.width
        var b = t + v.height
        if (l < 0) {
            l = 0
            r = l + v.width
        }
        if (r > screenWidth) {
            r = screenWidth
            l = r - v.width
        }
        if (t < 0) {
            t = 0
            b = t + v.height
        }
        if (b > screenHeight) {
            b = screenHeight
            t = b - v.height
        }
        v.x = l.toFloat()
        v.y = t.toFloat()
        // Set even when the clamp left the view where it was, so any move event counts as a drag.
        moved = true
    }

    private fun requestRegimentStatus() {
        // Shows the loading dialog during the call. If the response carries data, it opens the
        // result screen with that data as the "item" extra; otherwise it opens the application
        // form.
        apiService().getRegimentStatusApi().subscribeCallback(this, getLoadingDialog(), onNext = {
            if (it.data != null) {
                AnkoInternals.internalStartActivity(this, ApplyRegimentResultActivity::class.java, arrayOf("item" to it.data))
            } else {
                AnkoInternals.internalStartActivity(this, ApplyRegimentActivity::class.java, emptyArray())
            }
        })
    }

    private fun requestPintuanList() {
        // Requests the current page with the current sort settings. The callbacks either fill the
        // list or show the empty view, and they always end the refresh or load-more animation.
        // Unlike the status request, no loading dialog is passed.
        apiService().getPintuanListApi(
            sortType,
            priceSort,
            "",
            page,
            pintuanType
        ).subscribeCallback(this, onError = {
            if (page == 1) {
                // A failed first page replaces the list with the empty view and stops both
                // indicators.
                try {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    AppUtils.setEmptyView(
                        this,
                        findViewById(R.id.emptyTv),
                        R.mipmap.no_live_goods,
                        R.string.empty_no_product
                    )
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } catch (ex: Exception) {
                    // If the empty-view setup threw, both indicators are still stopped here so the
                    // header does not keep spinning.
                    try {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    ex.printStackTrace()
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                page--
            }
        }, onNext = {
            try {
                // On the first page, the items go to adapter.setList. On later pages they go to
                // adapter.addData.
                if (page == 1) {
                    if (it.data != null) {
                        // With an empty first page, the empty view replaces the list; setList
                        // below still runs, clearing any earlier items.
                        if (it.data!!.data!!.isEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                this,
                                findViewById(R.id.emptyTv),
                                R.mipmap.no_live_goods,
                                R.string.empty_no_product
                            )
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        adapter.setList(it.data!!.data)
                    } else {
                        // When the response has no data at all, the empty view is shown and
                        // load-more is turned off.
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById(R.id.emptyTv),
                            R.mipmap.no_live_goods,
                            R.string.empty_no_product
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Appends the page to the items already in the adapter, which keeps its
                    // earlier pages.
                    adapter.addData(it.data!!.data!!)
                }

                // setEnableLoadMore receives whether this page returned any items.
                if (it.data!!.data!!.isNotEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                // Any exception while applying the response ends here; both indicators are stopped
                // so neither stays stuck.
                try {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                e.printStackTrace()
            }
        })
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Starts again from page 1 with the current tab's sortType and priceSort.
        page = 1
        requestPintuanList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request; requestPintuanList reads page when building the
        // call.
        page++
        requestPintuanList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the adapter's cancelCountdowns after the activity's own teardown.
        adapter.cancelCountdowns()
    }


}
