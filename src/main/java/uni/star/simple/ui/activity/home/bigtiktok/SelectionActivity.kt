/*
 * Shows a paged product list from getBigProductApi in a RecyclerView inside a pull-to-refresh
 * layout, and opens a rules web page or the supply chain screen. The refresh layout drives paging:
 * onRefresh resets pageNum to 1, onLoadMore increments it, and both call loadData. loadData's
 * callbacks then replace or append adapter rows, switch between the list and the empty view, and
 * finish the matching refresh or load-more indicator. pageNum is the state shared between these
 * listeners and the network callbacks. Two LiveEventBus keys let other screens close this one or
 * force a reload.
 */
package uni.star.simple.ui.activity.home.bigtiktok

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_selection.*

import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainActivity
import uni.star.simple.ui.adapter.SelectionListAdapter
import uni.star.simple.util.AppUtils

class SelectionActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    private val adapter by lazy { SelectionListAdapter() }

    /**
     * One-based index of the page to request. loadData compares it with 1 to decide whether to
     * replace rows or append them, so it must be set before each call.
     */
    public var pageNum = 1
    public var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_selection
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .titleBar(this.top)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        // Observing with this activity as owner ties the subscription to its lifecycle. Any string
        // posted on this key finishes the screen.
        LiveEventBus.get("bus_key_back_home", String::class.java).observe(this) {
            finish()
        }
        LiveEventBus.get<Any>("bus_key_refresh_selection_list").observe(this) {
            // autoRefresh goes through onRefresh, so an external refresh request restarts the list
            // at page 1.
            smartrefreshLayout.autoRefresh()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener {
            finish()
        }
        ivBack.setImageResource(R.mipmap.back_white)
        this.top.setBackgroundColor(ContextCompat.getColor(this,R.color.color_trans))
        rule.setOnSingleClickListener {
            startActivity(Intent(this, WebActivity::class.java)
                .putExtra("title","规则")
                .putExtra("url","https://h5.example/H5/index.html#/pages/agreement/doukerule")
            )
        }
        mySupply.setOnSingleClickListener {
            startActivity(Intent(this, SupplyChainActivity::class.java))
        }
        // Both listeners are registered before autoRefresh so that the first automatic refresh
        // reaches onRefresh and loads page 1.
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        smartrefreshLayout.autoRefresh()
    }

    private fun loadData() {
        apiService().getBigProductApi(pageNum, pageSize).subscribeCallback(
            this,
            onError = {
                if (pageNum == 1) {
                    // A failed first page leaves nothing to show, so the empty view replaces the
                    // list and both indicators are stopped.
                    try {
                        emptyLayout.visibility = View.VISIBLE
                        recyclerview.visibility = View.GONE
                        AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Undoes the increment from onLoadMore. For example, a failed request for page
                    // 3 leaves pageNum at 2, so the next pull asks for page 3 again.
                    pageNum--
                    smartrefreshLayout.finishLoadMore()
                }
            },
            onNext = {
                try {
                    // Page 1 replaces the adapter contents. Later pages are appended through
                    // adapter.addData.
                    if (pageNum == 1) {
                        // If data or list is null, the page is treated as empty.
                        if (it.data?.list.isNullOrEmpty()) {
                            // On an empty first page the list is hidden, but setList below still
                            // runs and clears any rows left from an earlier load.
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE

                        }
                        smartrefreshLayout.finishRefresh()
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }

                    // An empty page, first or later, passes false to setEnableLoadMore. Any items
                    // pass true.
                    if (it.data?.list.isNullOrEmpty()) {
                        // A page with no items disables further load-more. For example, an empty
                        // page 4 stops paging until a refresh returns items and re-enables it.
                        smartrefreshLayout.setEnableLoadMore(false)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(true)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request. For example, going from 1 to 2 makes loadData
        // fetch page 2 and take the append branch.
        pageNum++
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadData()
    }
}
