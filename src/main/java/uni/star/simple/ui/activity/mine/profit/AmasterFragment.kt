/*
 * Shows a paged list of settlement detail records in a RecyclerView inside a pull-to-refresh
 * layout. Pulling down resets the page to 1 and pulling up moves to the next page, and both paths
 * call loadData. loadData either replaces the list (page 1) or appends to it, and it swaps between
 * the list and an empty view. It also turns load-more off once a page comes back empty.
 */
package uni.star.simple.ui.activity.mine.profit

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_amaster.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.AmasterAdapter

class AmasterFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    override fun getLayoutId(): Int =
        R.layout.fragment_amaster

    /**
     * Page sent with each request; 1 replaces the list, higher values append to it.
     */
    var page = 1

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)

        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // Fires onRefresh through the listener, so the first load runs with page reset to 1.
        smartrefreshLayout.autoRefresh()
    }

    private fun loadData() {
        apiService().getVideoTuiJianSettlementDetail(page, 1).subscribeCallback(context, onError = {
            smartrefreshLayout.finishRefresh()
            smartrefreshLayout.finishLoadMore()
            if (page == 1) {
                emptyLayout.visibility = View.VISIBLE
                recyclerview.visibility = View.GONE
            } else {
                // Rolls back onLoadMore's increment so the failed page is asked for again; failing
                // on page 3 sets page to 2, and the next pull requests 3.
                page--
            }
        }) {
            if (page == 1) {
                if (it.data?.list!!.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                smartrefreshLayout.finishRefresh()
                // Replaces all rows, while later pages use addData to append.
                adapter.setList(it.data?.list)
            } else {
                smartrefreshLayout.finishLoadMore()
                adapter.addData(it.data?.list!!)
            }
            // The flag passed to setEnableLoadMore is true for any non-empty page.
            if (it.data?.list!!.isNotEmpty()) {
                smartrefreshLayout.setEnableLoadMore(true)
            } else {
                smartrefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; loadData undoes it if the request fails.
        page++
        loadData()
    }

    private val adapter by lazy { AmasterAdapter() }
}
