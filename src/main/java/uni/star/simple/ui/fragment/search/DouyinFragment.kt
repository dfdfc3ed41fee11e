/*
 * Shows product search results from the live-detail product list API in a two-column staggered
 * grid, ten per page. The refresh layout drives the flow: onRefresh sets page to 1 and onLoadMore
 * moves it forward, then both call loadProducts. Its callbacks either replace the rows or append
 * to them, switch between the grid and an empty view, and allow load-more only while fewer rows
 * are shown than the server's total. The keyword comes from the constructor at first. Each string
 * posted under "bus_key_search_keyword" replaces it and starts a new refresh.
 */
package uni.star.simple.ui.fragment.search

import android.view.View
import androidx.lifecycle.Observer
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
import uni.star.simple.ui.adapter.LiveDetailAdapter
import uni.star.simple.util.AppUtils

/**
 * 直播间详情-直播间选品库搜索
 */
class DouyinFragment(private val keyword: String? = null) : BaseFragment(), OnRefreshListener, OnLoadMoreListener{
    /**
     * Set from the constructor's keyword in init and replaced by each bus event. Every request
     * sends it as the search term.
     */
    var searchKeyword: String?
    var page: Int? = 1 //默认从第一页开始
    var pageSize: Int = 10   //每页条数，默认10

    /**
     * One instance keeps its rows across pages, so later pages can be appended to earlier ones.
     */
    private val adapter: LiveDetailAdapter by lazy { LiveDetailAdapter(true) }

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
        // The callbacks read page again when the response arrives, so they act on the page value
        // at that moment.
        apiService()
            .getLiveDetailProductListApi(
                1,
                "",
                searchKeyword,
                "",
                page,
                pageSize
            )
            .subscribeCallback(
            context,
            onError = {
                //首次加载出错时也显示空view
                try {
                    // A failed first page hides the grid and closes both indicators, leaving no
                    // spinner running.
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
                        // Undoes the step from onLoadMore so the next pull asks for the same page
                        // again. For example, if page 3 fails, page goes back to 2 and the next
                        // load-more requests 3 again; finishLoadMore(false) reports the load as
                        // failed.
                        page = page?.minus(1)
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    if (page == 1) {
                        if(it.data?.list!!.isEmpty()){
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                requireContext(),
                                emptyTv,
                                R.mipmap.no_search,
                                R.string.empty_no_search_pro
                            )
                            recyclerview.visibility = View.GONE
                        }else{
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // Replaces all rows, so results from an earlier keyword are dropped.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        // Appends after the rows already shown.
                        adapter.addData(it.data?.list!!)
                    }

                    // With a total of 25, page 1 leaves 10 rows, which is fewer than 25, so
                    // load-more stays on. After page 3 there are 25 rows and it is turned off.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }

                } catch (e: Exception) {
                    // Any exception while updating the views is printed and then dropped.
                    e.printStackTrace()
                }
            })
    }


    override fun initData() {
        super.initData()
        // The observer is tied to this fragment's lifecycle.
        LiveEventBus.get("bus_key_search_keyword", String::class.java)
            .observe(this, Observer {
                // Set before autoRefresh() so anything loaded afterwards uses the new keyword.
                searchKeyword = it
                // autoRefresh ends up in onRefresh, which resets page to 1 before loading.
                smartrefreshLayout.autoRefresh()
            })
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Items are not moved between the two columns to close gaps.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = staggeredGridLayoutManager
        recyclerview.adapter = adapter
        // Starts the first load through onRefresh, which sets page to 1.
        smartrefreshLayout.autoRefresh()
   }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 sends the next success through the first-page branch, with the empty-view check
        // and setList.
        page = 1
        loadProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Moves the page forward before the request. A failure undoes this in the error callback.
        page = page?.plus(1)
        loadProducts()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
