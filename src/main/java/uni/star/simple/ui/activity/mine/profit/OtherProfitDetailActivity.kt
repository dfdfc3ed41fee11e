/*
 * Shows a paged list of settlement detail records for one month, with a header that sums up that
 * month's amounts. The "type" extra picks which of three endpoints feeds the page. Both onRefresh
 * and onLoadMore branch on it. The three load methods share pageNum, pageSize, moneyStatus and
 * monthItem. A pull-to-refresh, or a status picked in the dialog, resets to page 1 and replaces
 * the list and header. A load-more bumps pageNum and appends, and steps pageNum back if the
 * request fails.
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
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.BaseBean
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import uni.star.simple.R
import uni.star.simple.dialog.ProfitStatusDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.DetailMonthVoListBean
import uni.star.simple.net.bean.ProfitDetailSetBean
import uni.star.simple.ui.adapter.ProfitDetailAdapter
import uni.star.simple.util.AppUtils

/**
 * Acts as its own refresh and load-more listener, so both gestures of the SmartRefreshLayout
 * arrive in onRefresh and onLoadMore below.
 */
class OtherProfitDetailActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Read from the "item" extra in initView. Only its month is used, and it is passed to every
     * request, so all pages stay on the same month. When the extra is absent it is null, and a
     * null month is sent.
     */
    var monthItem: DetailMonthVoListBean? = null

    /**
     * One-based page cursor shared by all three loaders. They read it after onRefresh or
     * onLoadMore has set it. Only a page-1 response replaces the list and rebinds the header.
     */
    var pageNum = 1
    /**
     * Sent unchanged with every request; nothing in this class modifies it.
     */
    var pageSize = 10

    /**
     * Status filter sent with each request through toString(). It starts empty and is replaced by
     * the value picked in ProfitStatusDialog, which also receives the current value when opened.
     */
    var moneyStatus: String? = ""

    /**
     * Selects the endpoint: "dy", "pt" or "other". It is read from the intent in initView.
     */
    var type: String? = ""

    /**
     * Lazy, so one adapter is created on first use and then kept. initData attaches it to the
     * list, and the loaders replace or extend its data.
     */
    private val adapter by lazy { ProfitDetailAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_profit
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)

    }

    /**
     * Hides the one-line profit text, shows the divider and wires the list. It then calls
     * autoRefresh, which reaches onRefresh through the listener registered in initView. That first
     * load therefore depends on type and monthItem having been read there.
     */
    override fun initData() {
        findViewById<TextView>(R.id.otherProfitTv).visibility = View.GONE
        findViewById<View>(R.id.line2).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)

        // Both extras are read here. Without a matching type, no loader ever runs.
        type = intent.getStringExtra("type")
        monthItem = intent.getSerializableExtra("item") as DetailMonthVoListBean?

        findViewById<TextView>(R.id.titleTv).text = "收益结算明细"

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        findViewById<TextView>(R.id.typeTv).setOnSingleClickListener {

            // The picker gets the current filter. On selection, the new status and its label are
            // stored, and autoRefresh reloads from page 1 with the new filter.
            ProfitStatusDialog(this, moneyStatus) { moneyStatus, typeName ->
                this@OtherProfitDetailActivity.moneyStatus = moneyStatus
                findViewById<TextView>(R.id.typeTv).text = typeName
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
            }.show()

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets to page 1 before dispatching, so the loader treats the reply as a fresh list. Any
        // type other than the three listed, including null, starts no request.
        pageNum = 1
        when (type) {
            "dy" -> {
                loadDyDetail()
            }
            "pt" -> {
                loadTeamHeadDetail()
            }
            "other" -> {
                loadOtherDetail()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances the page before the request. If the request fails, the loader's onError steps
        // pageNum back. For example, a failed fetch of page 3 leaves pageNum at 2, and the next
        // load-more asks for page 3 again.
        pageNum += 1
        when (type) {
            "dy" -> {
                loadDyDetail()
            }
            "pt" -> {
                loadTeamHeadDetail()
            }
            "other" -> {
                loadOtherDetail()
            }
        }
    }

    /**
     * Fetches from the common settlement endpoint with the same month and filter on every page.
     * onError handles failed requests, and the trailing lambda handles successful pages for both
     * refresh and load-more.
     */
    private fun loadDyDetail() {
        apiService().getCommonSettlementDetail(
            moneyStatus.toString(),
            pageNum,
            pageSize,
            monthItem?.month,
            20
        ).subscribeCallback(
            this, onError = {
                try {
                    // A failed later page only ends the load-more spinner and rolls the cursor
                    // back; the rows already shown stay.
                    if (pageNum > 1) {
                        pageNum -= 1
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } else if (pageNum == 1) {
                        // A failed first page is treated as empty: the no-profit empty layout
                        // replaces the list and both spinners are stopped.
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_profit
                            )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    }
                } catch (e: Exception) {
                    // Exceptions raised while updating views in the error path are only printed.
                    e.printStackTrace()
                }
            }
        ) { result: BaseBean<ProfitDetailSetBean> ->
            try {
                // On page 1, the header is bound from the first month entry. Otherwise
                // bindHeader(null) changes nothing, so the header keeps whatever it showed before.
                if (pageNum == 1) {
                    // If the month list is null, the !! throws, and the catch below stops both
                    // spinners without touching the list.
                    if (result.data?.detailMonthVoList!!.isNotEmpty()) {
                        bindHeader(result.data?.detailMonthVoList!![0])
                    } else {
                        bindHeader(null)
                    }

                    // 列表空白布局
                    if (result.data?.orderSettlementDetailVoList?.list!!.isEmpty()) {
                        // An empty first page shows the empty layout. A non-empty one shows the
                        // list and hides the empty layout, which undoes an earlier empty state
                        // after a refresh.
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_profit
                            )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // setList replaces the whole list, dropping the pages loaded before the
                    // refresh.
                    adapter.setList(result.data?.orderSettlementDetailVoList?.list)

                } else {
                    // Later pages are appended after the rows already shown.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(result.data?.orderSettlementDetailVoList?.list!!)
                }

                // Load-more stays enabled while pages come back non-empty, and the first empty
                // page turns it off. A short page, such as 4 of 10 items, therefore still allows
                // one more request.
                if (result.data?.orderSettlementDetailVoList?.list!!.isNotEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Both spinners are stopped, since the code does not track which of the two was
                // running.
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            }
        }
    }


    /**
     * Same flow as loadDyDetail against the team-head endpoint, which takes only the filter, page,
     * page size and month.
     */
    private fun loadTeamHeadDetail() {
        apiService().getTeamHeadSettlementDetail(
            moneyStatus.toString(), pageNum, pageSize, monthItem?.month
        ).subscribeCallback(
            this, onError = {
                try {
                    if (pageNum > 1) {
                        // Same rollback as in loadDyDetail: the cursor goes back one page so the
                        // next load-more repeats the failed page.
                        pageNum -= 1
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } else if (pageNum == 1) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_profit
                            )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        ) { result: BaseBean<ProfitDetailSetBean> ->
            try {
                // Shares the page-1 steps of loadDyDetail: header binding, empty-state switching
                // and list replacement. This includes the !! checks that send a null list into the
                // catch.
                if (pageNum == 1) {
                    if (result.data?.detailMonthVoList!!.isNotEmpty()) {
                        bindHeader(result.data?.detailMonthVoList!![0])
                    } else {
                        bindHeader(null)
                    }

                    // 列表空白布局
                    if (result.data?.orderSettlementDetailVoList?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_profit
                            )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }

                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(result.data?.orderSettlementDetailVoList?.list)

                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(result.data?.orderSettlementDetailVoList?.list!!)
                }

                // An empty page from this endpoint also disables further load-more until the next
                // refresh re-enables it.
                if (result.data?.orderSettlementDetailVoList?.list!!.isNotEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            }
        }
    }

    /**
     * Same flow against the other-order endpoint. The extra argument before the month is sent as
     * given on every page.
     */
    private fun loadOtherDetail() {
        apiService().getOtherOrderSettlementDetail(
            moneyStatus.toString(), pageNum, pageSize, "", monthItem?.month
        ).subscribeCallback(
            this, onError = {
                try {
                    if (pageNum > 1) {
                        pageNum -= 1
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } else if (pageNum == 1) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_profit
                            )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        ) { result: BaseBean<ProfitDetailSetBean> ->
            try {
                // Page-1 handling matches the other loaders, so a switch of type-specific endpoint
                // does not change how the header and list are rebuilt.
                if (pageNum == 1) {
                    if (result.data?.detailMonthVoList!!.isNotEmpty()) {
                        bindHeader(result.data?.detailMonthVoList!![0])
                    } else {
                        bindHeader(null)
                    }
                    // 列表空白布局
                    if (result.data?.orderSettlementDetailVoList?.list!!.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(
                                this,
                                findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_money,
                                R.string.empty_no_profit
                            )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(result.data?.orderSettlementDetailVoList?.list)

                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(result.data?.orderSettlementDetailVoList?.list!!)
                }

                if (result.data?.orderSettlementDetailVoList?.list!!.isNotEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            }
        }
    }

    // 设置头部信息
    private fun bindHeader(detailListBean: DetailMonthVoListBean?) {

        // Only a non-null entry updates the header. The month label keeps the part after the first
        // dash, without its leading zero: "x-07" shows "7", "x-11" shows "11", and a value without
        // a dash is shown whole. month must be non-null here, or the !! throws.
        detailListBean?.let {
            findViewById<TextView>(R.id.monthTv).text = run {

                if (it.month!!.contains("-")) {
                    val month = it.month!!.split("-")
                    if (month[1].startsWith("0")) {
                        month[1].replace("0", "").trim()
                    } else {
                        month[1].trim()
                    }
                } else {
                    it.month.toString()
                }
            }
            // settlementMoney feeds both the one-line text, which initData hides, and the
            // settled-amount field. immediatelyMoney and sumMoney fill the other two fields.
            findViewById<TextView>(R.id.otherProfitTv).text = "获得收益 ${it.settlementMoney}"
            findViewById<TextView>(R.id.xingdouedTv).text = it.settlementMoney
            findViewById<TextView>(R.id.xingdouNoTv).text = it.immediatelyMoney
            findViewById<TextView>(R.id.totalXingdouTv).text = it.sumMoney
        }

    }

}
