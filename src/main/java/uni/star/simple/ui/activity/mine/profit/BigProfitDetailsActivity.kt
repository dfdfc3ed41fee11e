/*
 * Shows a paged list of settlement detail entries for one month, which arrives in the "item"
 * extra, filtered by a status picked in a dialog. Pull-to-refresh sets pageIndex to 1 and
 * load-more raises it, and both call loadDetails. On page 1, loadDetails fills the month header
 * and replaces the list; on later pages it appends. moneyStatus, pageIndex and monthBean are read
 * by every request, so they must be set before autoRefresh triggers onRefresh.
 */
package uni.star.simple.ui.activity.mine.profit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_other_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.DetailMonthVoListBean
import uni.star.simple.ui.adapter.ProfitDetailAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.dialog.ProfitStatusDialog

class BigProfitDetailsActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    private val adapter by lazy { ProfitDetailAdapter() }

    /**
     * Status filter sent with each request; replaced by the value the status dialog returns.
     */
    var moneyStatus: String? = ""
    /**
     * One-based page number: 1 means replace the header and list, and any larger value means
     * append.
     */
    var pageIndex = 1
    var pageSize = 10
    /**
     * Only its month field is sent to the request, so a missing extra sends a null month.
     */
    var monthBean: DetailMonthVoListBean? = null

    override fun getLayoutId() = R.layout.activity_other_profit

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById(R.id.top))
            .statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        // autoRefresh ends in onRefresh, so the first page loads through the same path as a manual
        // pull.
        smartrefreshLayout.autoRefresh()

    }

    override fun initView(savedInstanceState: Bundle?) {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // The cast to a nullable type lets a missing extra give null, but an extra of another type
        // would throw ClassCastException.
        monthBean = intent.getSerializableExtra("item") as DetailMonthVoListBean?

        titleTv.text = "收益结算明细"
        ivBack.setOnSingleClickListener { finish() }
        typeTv.setOnSingleClickListener {
            // The chosen status and its label are stored before autoRefresh() runs, so the next request
            // carries the new filter.
            ProfitStatusDialog(this, moneyStatus, successFun = { status, name ->
                moneyStatus = status
                typeTv.text = name
                smartrefreshLayout.autoRefresh()
            }).show()
        }
    }

    private fun loadDetails() {
        apiService().getBigDoudianOrderSettlementDetail(
            moneyStatus.toString(), pageIndex, pageSize, monthBean?.month
        ).subscribeCallback(context = this,
            onError = {
                try {
                    // A failed first page hides the list, shows the empty view and stops both
                    // indicators, since it may have come from either gesture.
                    if (pageIndex == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            emptyTv,
                            R.mipmap.no_money,
                            R.string.empty_no_profit,
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        pageIndex--
                        smartrefreshLayout.finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    if (pageIndex == 1) {
                        // The header uses the first month entry of the response. An empty month
                        // list calls bindMonth(null), which changes nothing, so the previous
                        // header texts stay.
                        if (it.data?.detailMonthVoList!!.isNotEmpty()) {
                            bindMonth(it.data?.detailMonthVoList!![0])
                        } else bindMonth(null)
                        if (it.data?.orderSettlementDetailVoList?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                this,
                                emptyTv,
                                R.mipmap.no_money,
                                R.string.empty_no_profit,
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
                    // Load-more stays enabled only while the latest page had entries. A short but
                    // non-empty page keeps it on; the next, empty page then turns it off until a
                    // refresh returns entries.
                    if (it.data?.orderSettlementDetailVoList?.list!!.isNotEmpty()) smartrefreshLayout.setEnableLoadMore(
                        true
                    ) else smartrefreshLayout.setEnableLoadMore(false)
                } catch (e: Exception) {
                    // Any exception here, including one from a !! on a null field in the response,
                    // is printed and the indicators are finished; the list keeps its current state.
                    e.printStackTrace()
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; the error path in loadDetails lowers it back.
        pageIndex++
        loadDetails()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadDetails()
    }

    private fun bindMonth(item: DetailMonthVoListBean?) {
        if (item != null) {
            // shows the part after "-", without zeros when it starts with "0"
            monthTv.text = if (item.month!!.contains("-")) {
                // For example, a part "05" shows as "5" and "12" stays "12". The replace removes
                // every "0" in the part, and a month without "-" is shown whole.
                if (item.month!!.split("-")[1].startsWith("0")) item.month!!.split("-")[1].replace(
                    "0", ""
                ).trim() else item.month!!.split("-")[1].trim()
            } else item.month.toString()
            // The three money values are shown as the strings the response sends, with no
            // formatting.
            xingdouedTv.text = item.settlementMoney
            xingdouNoTv.text = item.immediatelyMoney
            totalXingdouTv.text = item.sumMoney
        }
    }
}
