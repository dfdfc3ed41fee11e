/*
 * Shows paged recommendation settlement details in a pull-to-refresh list. The fragment is its own
 * refresh and load-more listener. onRefresh resets pageIndex to 1 and onLoadMore increments it,
 * and both then call loadRecommendPage for that page. pageIndex decides what a result does. Page 1
 * replaces the adapter contents and switches between the empty view and the list. Later pages are
 * appended.
 */
package uni.star.simple.ui.activity.mine.profit

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_recommend_profit.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.RecommendAdapter

class RecommendFramgnet : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private val adapter by lazy { RecommendAdapter() }
    override fun getLayoutId() = R.layout.fragment_recommend_profit
    /**
     * The page is 1-based. It is advanced before the request, and it is stepped back if a later
     * page fails.
     */
    var pageIndex = 1
    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // autoRefresh fires onRefresh, which starts the first page load.
        smartrefreshLayout.autoRefresh()
    }

    private fun loadRecommendPage() {
        // On failure both indicators stop. A failed first page shows the empty view; a failed
        // later page keeps the list and steps pageIndex back.
            apiService().getVideoTuiJianSettlementDetail(
                pageIndex,
                2
            ).subscribeCallback(context, onError = {
                smartrefreshLayout.finishRefresh()
                smartrefreshLayout.finishLoadMore()
                if (pageIndex == 1) {
                    emptyLayout.isVisible = true
                    recyclerview.isVisible = false
                } else {
                    pageIndex--
                }
            }
        ) {
            // On page 1 the list's emptiness decides the view. Zero items show emptyLayout, and
            // one or more items show the list.
            if (pageIndex == 1) {
                if (it.data?.list!!.isEmpty()) {
                    emptyLayout.isVisible = true
                    recyclerview.isVisible = false
                } else {
                    emptyLayout.isVisible = false
                    recyclerview.isVisible = true
                }
                smartrefreshLayout.finishRefresh()
                adapter.setNewInstance(it.data?.list?.toMutableList())
            } else {
                smartrefreshLayout.finishLoadMore()
                adapter.addData(it.data?.list!!)
            }
            // An empty page turns off load-more so onLoadMore stops firing. For example, if page 3
            // returns nothing, load-more is disabled until a refresh gets items again.
            if (it.data?.list!!.isNotEmpty()) {
                smartrefreshLayout.setEnableLoadMore(true)
            } else {
                smartrefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadRecommendPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // If the list is on page 2, a pull here requests page 3. If that request fails, the error
        // path returns pageIndex to 2.
        pageIndex++
        loadRecommendPage()
    }
}
