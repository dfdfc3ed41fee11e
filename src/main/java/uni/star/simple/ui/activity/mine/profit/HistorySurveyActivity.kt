/*
 * Shows a paged history list of profit records from one of six server endpoints. The "type" intent
 * extra picks the endpoint, and the list supports pull-to-refresh, load-more and an optional date
 * range. initView reads groupBy and type, wires the calendar dialog and the refresh layout, then
 * calls autoRefresh. From then on the refresh layout calls onRefresh or onLoadMore, which set page
 * and dispatch to the matching load method. Each load method sends groupBy, the date range, page
 * and pageSize, then replaces or appends adapter rows, toggles the empty view and enables
 * load-more only while rows remain; page, startDate and endDate are shared by all of them.
 */
package uni.star.simple.ui.activity.mine.profit

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.HistorySurveyAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.dialog.TimeSelectDialog

class HistorySurveyActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Read from the "groupBy" extra in initView, defaulting to 0. It is sent with every request
     * and handed to the adapter, and the value 2 hides the calendar button.
     */
    var groupBy: Int? = 0
    /**
     * Selects which load method onRefresh and onLoadMore call. It comes from the "type" extra, is
     * null when that extra is absent, and is also copied to adapter.type in initData.
     */
    var type: String? = ""

    /**
     * One-based page index shared by every load method. onRefresh resets it to 1, onLoadMore
     * increments it before the request, and a failed later page decrements it again.
     */
    var page = 1
    /**
     * Rows requested per page; with 10, a total of 25 needs pages 1, 2 and 3.
     */
    var pageSize = 10

    /**
     * Converted start and end of the date filter as returned by DateUtils.dateToTimestamp. Both
     * stay empty when no range is chosen, and the empty strings are still sent with each request.
     */
    var startDate = ""
    var endDate = ""

    /**
     * Date strings as the dialog returned them, passed into the next TimeSelectDialog so it opens
     * with the last choice; they are cleared together with startDate and endDate.
     */
    var displayStartTime = ""
    var displayEndTime = ""

    /**
     * Created on first access, so it captures groupBy as it stands at that moment; initView
     * assigns groupBy from the intent before any code in this class reads adapter.
     */
    private val adapter by lazy {
        HistorySurveyAdapter(groupBy)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history_survey
    }

    override fun initView(savedInstanceState: Bundle?) {
        groupBy = intent.getIntExtra("groupBy", 0)
        type = intent.getStringExtra("type")

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "历史概况"

        findViewById<ImageView>(R.id.rightIv).setImageResource(R.mipmap.calendar)
        findViewById<ImageView>(R.id.rightIv).setOnSingleClickListener {
            // The dialog receives the current display values and reports the chosen pair through
            // the lambda. The lambda updates both the display fields and the request fields before
            // refreshing.
            val timeSelectDialog =
                TimeSelectDialog(
                    this,
                    displayStartTime,
                    displayEndTime
                ) { startTime, endTime ->
                    displayStartTime = startTime
                    displayEndTime = endTime

                    // an empty start time clears the date filter
                    if (startTime.isNotEmpty()) {
                        // Only the start time is checked; whenever a start time exists, the end
                        // time is converted as well.
                        startDate = DateUtils.dateToTimestamp(startTime)
                        endDate = DateUtils.dateToTimestamp(endTime)
                    } else {
                        startDate = ""
                        endDate = ""
                        displayStartTime = ""
                        displayEndTime = ""
                    }

                    // autoRefresh ends in onRefresh, which sets page back to 1, so rows for the
                    // new range replace the list instead of being appended to it.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
                }
            timeSelectDialog.show()
        }
        // The calendar button is hidden only for groupBy 2, so for that grouping startDate and
        // endDate stay empty.
        if (groupBy != null && groupBy == 2) {
            findViewById<ImageView>(R.id.rightIv).visibility = View.GONE
        }
        // The activity itself is passed here because it implements both OnLoadMoreListener and OnRefreshListener.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        // Starts the first load: the layout shows its refresh state and calls onRefresh, so no
        // load method is called directly here.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark status and navigation icons suit the white bars, and titleBar lets ImmersionBar
        // offset the top bar by the status bar height.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    /**
     * Sets up a vertical list with the shared adapter and passes the type on to it.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.type = type
    }

    /**
     * Loads a page for type "dy" and is the only request with a sixth argument, the fixed value
     * 20. On error, the first page shows the empty view and a later page rolls page back. Both
     * finish calls then run, so neither the refresh header nor the load-more footer stays open.
     */
    private fun loadCommonSettlementHistory() {
        apiService().getCommonSettlementHistoryList(
            groupBy,
            startDate,
            endDate,
            page,
            pageSize,
            20,
        ).subscribeCallback(
            this,
            onError = {
                if (page == 1) {
                    // An error on page 1 does not clear rows the adapter already holds; it only
                    // hides the list behind the empty view.
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_money,
                        R.string.empty_no_history_profit
                    )
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else {
                    // onLoadMore already advanced page, so a failed page 3 leaves page at 2 and
                    // the next load-more asks for page 3 again.
                    page -= 1
                }
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            },
            onNext = {
                if (page == 1) {
                    // A first page with no rows swaps the list for the empty view. The forced
                    // non-null access means data and list must both be present here.
                    if (it.data?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_history_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        // Both visibilities are set on every non-empty first page, which undoes an
                        // empty view left by an earlier refresh or error.
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // Only page 1 goes through setList. Later pages go through addData, and there the list is
                    // again forced non-null.
                    adapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Appends after the existing rows, so itemCount afterwards counts every page
                    // loaded since the last refresh.
                    adapter.addData(it.data?.list!!)
                }

                // load more stays enabled while fewer items than the total are shown
                if (adapter.itemCount >= it.data?.total!!) {
                    // With total 25 and pageSize 10, itemCount is 10 after page 1 and 20 after
                    // page 2, so load more stays on; page 3 brings it to 25 and switches it off.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }
            },
        )
    }

    /**
     * Loads a page for type "task". Error and success handling match loadCommonSettlementHistory,
     * but without the sixth argument.
     */
    private fun loadVideoXuanShangHistory() {
        apiService().getVideoXuanShangHistoryList(
            groupBy,
            startDate,
            endDate,
            page,
            pageSize
        ).subscribeCallback(
            this,
            onError = {
                if (page == 1) {
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_money,
                        R.string.empty_no_history_profit
                    )
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else {
                    page -= 1
                }
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            },
            onNext = {
                if (page == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_history_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }

                if (adapter.itemCount >= it.data?.total!!) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }
            },
        )
    }

    /**
     * Loads a page for type "order". The API call takes page and pageSize before the dates, and
     * both callbacks are wrapped in try/catch, so an exception inside them is printed instead of
     * propagating. On a failed later page, only finishLoadMore is called.
     */
    private fun loadOrderSettlementHistory() {
        apiService().getOrderSettlementHistoryList(
            groupBy,
            page,
            pageSize,
            startDate,
            endDate,
        ).subscribeCallback(
            this,
            onError = {
                try {
                    if (page == 1) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_history_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } else {
                        // Rolls back the increment made by onLoadMore so the same page is
                        // requested on the next load-more.
                        page -= 1
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            onNext = {
                try {
                    if (page == 1) {
                        if (it.data?.list!!.isEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_history_profit
                            )
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }

                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()

                        // setList replaces all rows, while the later-page branch below appends to
                        // them.
                        adapter.setList(it.data?.list)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }

                    // Same rule as the other loaders: load more is enabled only while itemCount is
                    // below total.
                    if (adapter.itemCount >= it.data?.total!!) {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
        )
    }

    /**
     * Loads a page for type "store", with the same date-first argument order and the same
     * callbacks as loadVideoXuanShangHistory.
     */
    private fun loadVideoSettlementHistory() {
        apiService().getVideoSettlementHistoryList(
            groupBy,
            startDate,
            endDate,
            page,
            pageSize
        ).subscribeCallback(
            this,
            onError = {
                if (page == 1) {
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_money,
                        R.string.empty_no_history_profit
                    )
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else {
                    page -= 1
                }
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            },
            onNext = {
                if (page == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_history_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    // finishRefresh runs before setList, so the refresh header closes as the new
                    // rows are handed to the adapter.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }

                if (adapter.itemCount >= it.data?.total!!) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }
            },
        )
    }

    /**
     * Loads a page for type "other". Like loadOrderSettlementHistory, it passes page and pageSize
     * before the dates. Its callbacks have no try/catch, and on error it calls both finish
     * methods.
     */
    private fun loadOtherOrderHistory() {
        apiService().getOtherOrderHistoryList(
            groupBy,
            page,
            pageSize,
            startDate,
            endDate,
        ).subscribeCallback(
            this,
            onError = {
                if (page == 1) {
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_money,
                        R.string.empty_no_history_profit
                    )
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else {
                    page -= 1
                }
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            },
            onNext = {
                if (page == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_history_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }

                if (adapter.itemCount >= it.data?.total!!) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }
            },
        )
    }

    /**
     * Loads a page for type "pt" with the date-first argument order; its callbacks follow the
     * shared pattern of the other loaders.
     */
    private fun loadTeamHeadHistory() {
        apiService().getTeamHeadHistoryList(
            groupBy,
            startDate,
            endDate,
            page,
            pageSize
        ).subscribeCallback(
            this,
            onError = {
                if (page == 1) {
                    AppUtils.setEmptyView(
                        this,
                        findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_money,
                        R.string.empty_no_history_profit
                    )
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else {
                    // A failed later page keeps the rows already shown and only moves page back by
                    // one.
                    page -= 1
                }
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            },
            onNext = {
                if (page == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_history_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // On a first page, replacing the rows instead of appending them keeps a
                    // refresh from duplicating what was already loaded.
                    adapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }

                if (adapter.itemCount >= it.data?.total!!) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }
            },
        )
    }

    // pull to refresh: reload from the first page
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Set before dispatch, because every loader reads page to choose between setList and
        // addData.
        page = 1
        // Each type string maps to one loader. Any other value, including null, matches no branch
        // and sends no request.
        when (type) {
            "task" -> {
                loadVideoXuanShangHistory()
            }
            "dy" -> {
                loadCommonSettlementHistory()
            }
            "store" -> {
                loadVideoSettlementHistory()

            }
            "order" -> {
                loadOrderSettlementHistory()
            }
            "other" -> {
                loadOtherOrderHistory()

            }
            "pt" -> {
                loadTeamHeadHistory()

            }
        }
    }

    // load more: fetch the next page
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before dispatch so the loader requests the new page; onError in each loader
        // undoes it on failure.
        page += 1
        // Uses the same type-to-loader mapping as onRefresh, so the two when blocks must be
        // changed together.
        when (type) {
            "task" -> {
                loadVideoXuanShangHistory()
            }
            "dy" -> {
                loadCommonSettlementHistory()
            }
            "store" -> {
                loadVideoSettlementHistory()

            }
            "order" -> {
                loadOrderSettlementHistory()
            }
            "other" -> {
                loadOtherOrderHistory()

            }
            "pt" -> {
                loadTeamHeadHistory()

            }
        }

    }
}
