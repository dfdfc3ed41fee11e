/*
 * Shows one month's profit settlement entries as a paged list inside a pull-to-refresh layout. The
 * list is filtered by a money status picked in a dialog and by a trade type derived from the tab
 * index. A refresh sets the page back to 1 and calls one of two endpoints, chosen by tabType,
 * whose responses are handled the same way; load-more moves to the next page. The first page
 * replaces the list, fills the month summary and toggles the empty view, while later pages are
 * appended. page, moneyStatus and tradeType are shared by both loaders, so tradeType must be set
 * before the first refresh.
 */
package uni.star.simple.ui.activity.mine.profit

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_profit_detail.*
import uni.star.simple.R
import uni.star.simple.dialog.ProfitStatusDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.DetailMonthVoListBean
import uni.star.simple.ui.adapter.ProfitDetailAdapter
import uni.star.simple.util.AppUtils

/**
 * Only the tabType values "order" and "other" lead to a request; with any other value, refresh and
 * load-more send nothing.
 */
class ProfitDetailFragment(
    private val tabIndex: Int = 0,
    private val tabType: String? = null, // order 订单收益明细, other 其他收益明细
    private val monthItem: DetailMonthVoListBean? = null
) :
    BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    /**
     * One-based page number sent with each request; whether it equals 1 decides if a response
     * replaces the list or is appended to it.
     */
    var page = 1
    private val adapter by lazy { ProfitDetailAdapter() }
    /**
     * Starts empty and is then set from the status dialog; it is sent with toString, so a null
     * value would go out as the text "null".
     */
    var moneyStatus: String? = ""
    var tradeType: String? = ""
    var pageSize = 10


    override fun getLayoutId(): Int {
        return R.layout.fragment_profit_detail
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // Choosing a status stores its code, shows its name and starts a refresh, so the filtered
        // list begins again at page 1.
        typeTv.setOnSingleClickListener {
            ProfitStatusDialog(context, moneyStatus) { status: String, name: String ->
                moneyStatus = status
                typeTv.text = name
                smartrefreshLayout.autoRefresh()
            }.show()
        }
        // Tab 0 and any unknown index send an empty trade type, tab 1 sends "1" and tab 2 sends
        // "3". It is assigned before the refresh below, so the first request already carries it.
        tradeType = when (tabIndex) {
            0 -> ""
            1 -> "1"
            2 -> "3"
            else -> ""
        }
        smartrefreshLayout.autoRefresh()
    }

    /**
     * If page 1 fails, the empty view is shown. If a later page fails, page is stepped back so the
     * next load-more asks for the same page again. Both finish calls run, which stops whichever
     * spinner is active.
     */
    private fun loadOrderDetails() {
        apiService().getOrderSettlementDetailApi(
            moneyStatus.toString(),
            page, pageSize, tradeType, monthItem?.month
        ).subscribeCallback(
            context,
            onError = {
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        requireContext(),
                        emptyTv, R.mipmap.no_money, R.string.empty_no_profit
                    )
                    recyclerview.visibility = View.GONE
                } else page--
                smartrefreshLayout.finishRefresh()
                smartrefreshLayout.finishLoadMore()
            }, onNext = {
                if (page == 1) {
                    // Only the first month entry feeds the summary. Passing null leaves the
                    // earlier summary texts as they were.
                    if (it.data?.detailMonthVoList!!.isNotEmpty())
                        updateSummary(it.data?.detailMonthVoList!![0])
                    else updateSummary(null)

                    if (it.data?.orderSettlementDetailVoList?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv, R.mipmap.no_money, R.string.empty_no_profit
                        )
                        recyclerview.visibility = View.GONE
                    } else {
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.orderSettlementDetailVoList?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.orderSettlementDetailVoList?.list!!)
                }
                if(it.data?.orderSettlementDetailVoList?.list!!.isEmpty()){
                    // Load-more is switched off as soon as any page, the first included, comes
                    // back empty. Any non-empty page switches it back on, even one shorter than
                    // pageSize.
                    smartrefreshLayout.setEnableLoadMore(false)
                }else smartrefreshLayout.setEnableLoadMore(true)
            }
        )
    }

    /**
     * Uses the same parameters and the same response handling as loadOrderDetails, with only the
     * endpoint differing, so any change to one must be copied to the other.
     */
    private fun loadOtherDetails() {
        apiService().getOtherOrderSettlementDetail(
            moneyStatus.toString(),
            page, pageSize, tradeType, monthItem?.month
        ).subscribeCallback(
            context,
            onError = {
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        requireContext(),
                        emptyTv, R.mipmap.no_money, R.string.empty_no_profit
                    )
                    recyclerview.visibility = View.GONE
                } else page--
                smartrefreshLayout.finishRefresh()
                smartrefreshLayout.finishLoadMore()
            }, onNext = {
                if (page == 1) {
                    if (it.data?.detailMonthVoList!!.isNotEmpty())
                        updateSummary(it.data?.detailMonthVoList!![0])
                    else updateSummary(null)

                    if (it.data?.orderSettlementDetailVoList?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv, R.mipmap.no_money, R.string.empty_no_profit
                        )
                        recyclerview.visibility = View.GONE
                    } else {
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.orderSettlementDetailVoList?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.orderSettlementDetailVoList?.list!!)
                }
                if(it.data?.orderSettlementDetailVoList?.list!!.isEmpty()){
                    smartrefreshLayout.setEnableLoadMore(false)
                }else smartrefreshLayout.setEnableLoadMore(true)

            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Resetting page first makes the loaders treat the response as a fresh first page, replacing
     * the list rather than appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        when (tabType) {
            "order" -> {
                loadOrderDetails()
            }
            "other" -> {
                loadOtherDetails()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page counter advances before the request, and the error callback steps it back.
        page++
        when (tabType) {
            "order" -> {
                loadOrderDetails()
            }
            "other" -> {
                loadOtherDetails()
            }
        }
    }

    /**
     * For a month containing "-", only the part after the first dash is shown. If that part starts
     * with "0", every zero is removed: "2023-05" shows "5", while "2023-10" shows "10" unchanged.
     * A month without a dash is shown whole, and a null item changes nothing.
     */
    private fun updateSummary(item: DetailMonthVoListBean?) {
        if (item != null) {
            monthTv.text = if (item.month!!.contains("-")) {
                if (item.month?.split("-")!![1].startsWith("0")) {
                    item.month?.split("-")!![1].replace("0", "").trim()
                } else {
                    item.month?.split("-")!![1].trim()
                }
            } else item.month.toString()
            // The three amount views are filled straight from the bean's strings, with no
            // formatting applied.
            xingdouedTv.text = item.settlementMoney
            xingdouNoTv.text = item.immediatelyMoney
            totalXingdouTv.text = item.sumMoney
        }
    }


}
