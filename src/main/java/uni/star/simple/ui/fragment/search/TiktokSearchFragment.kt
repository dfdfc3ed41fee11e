/*
 * Shows a two-column, paged product search list that reloads whenever a new keyword arrives on the
 * event bus. initView wires the refresh layout to this fragment and starts a refresh. onRefresh
 * resets paging and onLoadMore advances it, and both then call loadProducts. loadProducts replaces
 * the list on page 1 and appends to it on later pages. It shows the empty-search layout when the
 * first page fails or comes back empty.
 */
package uni.star.simple.ui.fragment.search

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.TiktokProductAdapter
import uni.star.simple.util.AppUtils

class TiktokSearchFragment(private val keyword: String? = null) : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private val adapter: TiktokProductAdapter by lazy { TiktokProductAdapter() }
    /**
     * Starts as the constructor keyword. The bus observer overwrites it, and loadProducts reads it
     * when each request is built.
     */
    var searchKeyword = keyword
    /**
     * A value of 1 means the next response replaces the list; any other value means it is
     * appended.
     */
    var pageNum: Int? = 1
    var pageSize = 10
    /**
     * Set to 0 on refresh and overwritten from each successful response.
     */
    var lastId = 0
    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initData() {
        super.initData()
        // Observed with this fragment as owner. Each posted keyword triggers autoRefresh, which
        // reaches onRefresh through the listener set in initView.
        LiveEventBus.get("bus_key_search_keyword", String::class.java).observe(this) {
            searchKeyword = it
            smartrefreshLayout.autoRefresh()
        }
    }
    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = manager
        recyclerview.adapter = adapter
        smartrefreshLayout.autoRefresh() // 开始自动刷新
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        lastId = 0
        loadProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, 1 becomes 2. A null page stays null because of the safe call.
        pageNum = pageNum?.plus(1)
        loadProducts()
    }

    private fun loadProducts() {
        // Only the keyword, page and page size vary per request; the other arguments are fixed
        // blank or null values.
        apiService().getProductListApi("", searchKeyword, pageNum, pageSize, null, "", "").subscribeCallback(
            context,
            onError = {
                if (pageNum != null && pageNum == 1) {
                    try {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_search,
                            R.string.empty_no_search_pro
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh() // 结束刷新
                        smartrefreshLayout.finishLoadMore() // 上拉加载的结束
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Rolls back the page advanced by onLoadMore, so the next pull retries the
                    // same page. For example, if page 3 fails, pageNum returns to 2 and the next
                    // load-more asks for 3 again.
                    pageNum = pageNum?.minus(1)
                    // Passing false reports the load-more as failed to the refresh layout.
                    smartrefreshLayout.finishLoadMore(false)
                }
            },
            onNext = {
                try {
                    // A missing data object or lastId throws here and lands in the catch below. On
                    // page 1 that catch shows the empty layout.
                    lastId = it.data?.lastId!!
                    if (pageNum != null && pageNum == 1) {
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                requireContext(),
                                emptyTv,
                                R.mipmap.no_search,
                                R.string.empty_no_search_pro
                            )
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // Replaces the whole adapter list, dropping items from the previous
                        // keyword.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }
                    // An empty page turns load-more off. The next non-empty response turns it back
                    // on.
                    if (!it.data?.list?.isEmpty()!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }

                } catch (e: Exception) {
                    // On page 1 a failed parse is shown like an empty result. On later pages it
                    // only ends the load-more spinner.
                    if (pageNum != null && pageNum == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_search,
                            R.string.empty_no_search_pro
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh() // 结束刷新
                    } else {
                        smartrefreshLayout.finishLoadMore() // 上拉加载的结束
                    }
                    e.printStackTrace()
                }
            }
        )
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
