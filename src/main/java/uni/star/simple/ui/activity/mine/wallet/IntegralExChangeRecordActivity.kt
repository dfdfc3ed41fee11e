/*
 * Shows a paged list of exchange records from apiService().getPointExchangeStarRecord in a
 * RecyclerView inside a pull-to-refresh layout. initView registers the activity as refresh and
 * load-more listener and calls autoRefresh, so the first load goes through onRefresh. Both
 * callbacks change the shared page field before calling loadData, which sends that page number.
 * Page 1 replaces the adapter's rows and switches between the list and the empty view, while later
 * pages append rows.
 */
package uni.star.simple.ui.activity.mine.wallet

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
import kotlinx.android.synthetic.main.activity_integral_exchange_record.*

import uni.star.simple.R
import uni.star.simple.util.AppUtils
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.IntegralExChangeRecordAdapter

//星币兑换记录
class IntegralExChangeRecordActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private val adapter by lazy { IntegralExChangeRecordAdapter() }
    var page = 1
    /**
     * Sent as the page size on every request.
     */
    var pageSize = Int.MAX_VALUE

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_exchange_record
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true)
            .titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "兑换记录"
        ivBack.setOnSingleClickListener {
            finish()
        }
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // autoRefresh fires onRefresh, which resets page to 1 and starts the first load.
        smartrefreshLayout.autoRefresh()
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapter
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request so loadData asks for the next one, and onError
        // lowers it again if that request fails.
        page++
        loadData()
    }

    private fun loadData() {
        apiService().getPointExchangeStarRecord(page, pageSize).subscribeCallback(this,
            onError = {
                try {
                    // A failed first page shows the empty view and closes both the refresh and
                    // load-more indicators.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_money, R.string.empty_no_exchange)
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        // Rolling back means the next load-more asks for the same page again, for
                        // example 3 goes back to 2 and the retry requests 3. Passing false to
                        // finishLoadMore marks the load as failed.
                        page--
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, onNext = {
                try {
                    if (page == 1) {
                        // A null data or list throws here; the catch below prints it.
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_money, R.string.empty_no_exchange)
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // The first page goes to setList, later pages go to addData.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        // Appends the new rows after the rows already in the adapter.
                        adapter.addData(it.data?.list!!)
                    }
                    // An empty page passes false to setEnableLoadMore; any rows pass true.
                    if (it.data?.list!!.isNotEmpty()) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        // For example, an empty page 3 turns load-more off until a refresh returns
                        // rows.
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        )
    }
}
