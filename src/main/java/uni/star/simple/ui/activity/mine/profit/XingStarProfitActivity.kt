/*
 * Shows a paged list of settlement profit details, picking one of two API endpoints and the
 * matching adapter from the integer "type" intent extra (1 versus any other value). A
 * SmartRefreshLayout drives all loading: a refresh sets pageNo back to 1 and replaces the list,
 * while load-more raises pageNo and appends. The date filter from TimeSelectDialog is kept twice:
 * as raw picker strings, handed back to the dialog when it reopens, and as converted values sent
 * with every request. Load-more stays on only while the adapter holds fewer rows than the total
 * the server reports.
 */
package uni.star.simple.ui.activity.mine.profit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_xingstar_profit.*
import uni.star.simple.R
import uni.star.simple.dialog.TimeSelectDialog
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.CloudProfitDetailAdapter
import uni.star.simple.ui.adapter.TaskProfitDetailAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils

/**
 * 星明星：
 * 1 作品悬赏结算利润明细
 * 其他 作品探店结算利润明细

 * 可以通过筛选日期
 * 根据type判断是那种
 */
class XingStarProfitActivity : BaseActivity(), ViewClickListener,
    OnLoadMoreListener, OnRefreshListener {
    /**
     * Created on first access; each adapter is read only by initData and by its own loader, so for
     * a given type only one of the two is normally built.
     */
    private val cloudAdapter by lazy { CloudProfitDetailAdapter() }
    private val taskAdapter by lazy { TaskProfitDetailAdapter() }

    /**
     * Page of the current request; it starts at 1 and is stepped back after a failed later page,
     * so the next load-more asks for the same page again.
     */
    var pageNo = 1
    /**
     * Chooses both the endpoint and the adapter: 1 selects one pair and any other value selects
     * the other.
     */
    var profitType = 1

    /**
     * Converted range sent with every request; both are set back to empty strings when the dialog
     * returns an empty start.
     */
    var startDate = ""
    var endDate = ""

    /**
     * Unconverted picker values, passed back into TimeSelectDialog so it reopens showing the last
     * choice.
     */
    var rawStartTime = ""
    var rawEndTime = ""

    override fun getLayoutId() = R.layout.activity_xingstar_profit

    /**
     * Dark icons on white status and navigation bars; titleBar(top) pads the top view so it sits
     * below the status bar.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)

        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // autoRefresh leads into onRefresh, so the first page loads through the same path as a
        // pull-to-refresh.
        smartrefreshLayout.autoRefresh()
        recyclerview.layoutManager = LinearLayoutManager(this)
        // profitType is still its default of 1 unless initView has already read the "type"
        // extra. The adapter picked here must match the loader that onRefresh and onLoadMore
        // choose.
        if (profitType == 1) {
            recyclerview.adapter = taskAdapter

        } else {
            recyclerview.adapter = cloudAdapter

        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 1 when the extra is missing.
        profitType = intent.getIntExtra("type", 1)

        val tips = when (profitType) {
            1 -> {
                "悬赏收益明细"
            }

            else -> {
                "探店收益明细"
            }
        }

        titleTv.text = tips

        ivBack.setOnSingleClickListener(this)
        selectIv.setOnSingleClickListener(this)
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }

            selectIv -> {
                // An empty start clears all four date fields, which removes the filter. Otherwise
                // both ends go through DateUtils.dateToTimestamp. Either way, autoRefresh reloads
                // from page 1 with the new range.
                TimeSelectDialog(this, rawStartTime, rawEndTime) { start, end ->
                    rawStartTime = start
                    rawEndTime = end
                    if (start.isNotEmpty()) {
                        startDate = DateUtils.dateToTimestamp(start)
                        endDate = DateUtils.dateToTimestamp(end)
                    } else {
                        startDate = ""
                        endDate = ""
                        rawStartTime = ""
                        rawEndTime = ""
                    }
                    smartrefreshLayout.autoRefresh()
                }.show()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request is sent; onError lowers it again if this page fails.
        pageNo++
        if (profitType == 1) {
            loadXuanshangSettlement()
        } else {
            loadTandianSettlement()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset so that onNext replaces the list instead of appending to it.
        pageNo = 1
        if (profitType == 1) {
            loadXuanshangSettlement()
        } else {
            loadTandianSettlement()
        }
    }

    private fun loadXuanshangSettlement() {
        // A failure on the first page shows the empty view and hides the list. A failure on a
        // later page keeps the list and steps the page number back.
        apiService().getVideoXuanshangSettlementDetail(
            pageNo,
            startDate,
            endDate
        ).subscribeCallback(this, onError = {
            if (pageNo > 1) {
                pageNo--
            } else {
                emptyLayout.visibility = View.VISIBLE
                recyclerview.visibility = View.GONE
            }
            smartrefreshLayout.finishRefresh()
            smartrefreshLayout.finishLoadMore()
            AppUtils.setEmptyView(
                this,
                emptyTv,
                R.mipmap.no_order,
                R.string.empty_no_profit
            )
        }, onNext = {
            if (pageNo == 1) {
                // Page 1 replaces every row, so results from an earlier date range never mix with
                // the new ones; an empty result swaps the list for the empty view.
                taskAdapter.setList(it.data?.list)
                if (taskAdapter.itemCount == 0) {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(
                        this,
                        emptyTv,
                        R.mipmap.no_order,
                        R.string.empty_no_profit
                    )
                } else {
                    emptyLayout.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                smartrefreshLayout.finishRefresh()
            } else {
                smartrefreshLayout.finishLoadMore()
                // Later pages are appended after the rows already shown.
                taskAdapter.addData(it.data?.list!!)
            }
            if (taskAdapter.itemCount < it.data?.total!!) {
                // Example: after two pages the adapter holds 20 rows and total is 25, so 20 < 25
                // keeps load-more on. Once a third page brings the count to 25, load-more is
                // switched off.
                smartrefreshLayout.setEnableLoadMore(true)
            } else {
                smartrefreshLayout.setEnableLoadMore(false)
            }
        })
    }

    /**
     * This loader must stay paired with cloudAdapter, as initData attaches that adapter for every
     * type except 1.
     */
    private fun loadTandianSettlement() {
        // Same paging, empty-view and load-more rules as loadXuanshangSettlement, but calling the
        // other endpoint and filling cloudAdapter.
        apiService().getVideoTandianSettlementDetail(
            pageNo,
            startDate,
            endDate
        ).subscribeCallback(this, onError = {
            if (pageNo > 1) {
                pageNo--
            } else {
                emptyLayout.visibility = View.VISIBLE
                recyclerview.visibility = View.GONE
            }
            smartrefreshLayout.finishRefresh()
            smartrefreshLayout.finishLoadMore()
            AppUtils.setEmptyView(
                this,
                emptyTv,
                R.mipmap.no_order,
                R.string.empty_no_profit
            )
        }, onNext = {
            if (pageNo == 1) {
                cloudAdapter.setList(it.data?.list)
                if (cloudAdapter.itemCount == 0) {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(
                        this,
                        emptyTv,
                        R.mipmap.no_order,
                        R.string.empty_no_profit
                    )
                } else {
                    emptyLayout.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                smartrefreshLayout.finishRefresh()
            } else {
                smartrefreshLayout.finishLoadMore()
                cloudAdapter.addData(it.data?.list!!)
            }
            if (cloudAdapter.itemCount < it.data?.total!!) {
                // The comparison uses cloudAdapter's count against the total from this endpoint,
                // so the two must describe the same list.
                smartrefreshLayout.setEnableLoadMore(true)
            } else {
                smartrefreshLayout.setEnableLoadMore(false)
            }
        })
    }
}
