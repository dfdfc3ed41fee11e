/*
 * Shows search results from the exchange product list API in a single-column list, ten per page.
 * Pull-to-refresh resets page to 1 and load-more moves it forward, and both then call
 * loadProducts. Its callbacks replace the rows on the first page, append them on later pages, show
 * an empty view when the first page is empty or fails, and allow load-more only while fewer rows
 * are shown than the server's total. A string posted under "bus_key_search_keyword" replaces the
 * constructor's keyword and starts a new refresh.
 */
package uni.star.simple.ui.fragment.search

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.ZeroItemAdapter
import uni.star.simple.util.AppUtils

/**
 * 0元购-搜索商品
 */
class IntegralFragment(private val keyword: String? = null) : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Starts as the constructor argument and is overwritten by each bus event. Every request sends
     * it as the search term.
     */
    var searchKeyword: String?
    var page: Int? = 1 //默认从第一页开始
    var pageSize: Int = 10   //每页条数，默认10

    /**
     * A single lazily built instance holds the rows of every loaded page.
     */
    private val adapter: ZeroItemAdapter by lazy { ZeroItemAdapter(3) }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    init {
        searchKeyword = keyword
    }

    /**
     * 搜素商品
     */
    private fun loadProducts() {
        // The callbacks compare page when the response arrives, not the value at the time of the
        // request.
        apiService().getExChangeProductListApi(
                "",
                searchKeyword,
                page,
                pageSize
            )
            .subscribeCallback(
            context,
            onError = {
                //首次加载出错时也显示空view
                try {
                    // On a first-page failure the list is swapped for the empty view, and both
                    // indicators are closed.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_search,
                            R.string.empty_no_search_pro
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        // Rolls back the forward step, so the same page is asked for again on the
                        // next pull. If page 4 fails, page becomes 3 and the next load-more
                        // requests 4. The false argument marks the load as failed.
                        page = page?.minus(1)
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    if (page == 1) {
                        // A null data or list counts as empty.
                        if (it.data?.list.isNullOrEmpty()) {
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
                        // Replaces every row, so an earlier keyword's results do not remain.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        // A null list appends nothing.
                        adapter.addData(it.data?.list ?: listOf())
                    }

                    // For example, with a total of 12, page 1 shows 10 rows, which is fewer than
                    // 12, so load-more stays enabled. Page 2 brings 12 rows and disables it.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    // Exceptions from the view updates are printed and then swallowed.
                    e.printStackTrace()
                }
            })
    }

    override fun initData() {
        super.initData()
        // The observation follows this fragment's lifecycle.
        LiveEventBus.get("bus_key_search_keyword", String::class.java)
            .observe(this, Observer {
                // Assigned before autoRefresh() so a load started afterwards sends the new keyword.
                searchKeyword = it
                smartrefreshLayout.autoRefresh()
            })
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // A vertical list with one column.
        val layoutManager = LinearLayoutManager(context)
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter
        // The first load goes through onRefresh, so page starts at 1.
        smartrefreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Back to page 1 so success takes the first-page branch with the empty-view check and
        // setList.
        page = 1
        loadProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Moves forward before loading. The error callback subtracts one again if the request
        // fails.
        page = page?.plus(1)
        loadProducts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
