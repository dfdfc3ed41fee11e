/*
 * Shows a two-column staggered list of products that match a search keyword, loaded one page at a
 * time. A refresh reloads from page 1, and a load-more requests the next page. A new keyword
 * arriving on the event bus replaces the current one and triggers a refresh. Each response either
 * replaces or extends the list, or shows the empty view. Load-more stays enabled only while fewer
 * items are shown than the reported total.
 */
package uni.star.simple.ui.activity.home.search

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
import uni.star.simple.ui.adapter.HealthyTwoAdapter
import uni.star.simple.util.AppUtils

/**
 * 产品
 */
class HealthyFragment(var keyword: String? = null) : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Current page number. It is advanced before a load-more request and moved back if that
     * request fails.
     */
    var page: Int? = 1
    var pageSize: Int = 10
    private val adapter by lazy {
        HealthyTwoAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, the layout does not shift items between columns to fill gaps after
        // they are placed.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = manager
        recyclerview.adapter = adapter
        // Starting a refresh calls onRefresh, so the first page loads as soon as the view is set
        // up.
        smartrefreshLayout.autoRefresh()
    }

    override fun initData() {
        super.initData()
        // The observer is tied to this fragment's lifecycle. Each keyword received replaces the
        // old one and reloads from page 1.
        LiveEventBus.get("bus_key_search_keyword", String::class.java).observe(this) {
            this.keyword = it
            smartrefreshLayout.autoRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadHotProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page = page?.plus(1)
        loadHotProducts()
    }

    private fun loadHotProducts() {
        apiService().getHotProduct("", "", page, pageSize, keyword)
            .subscribeCallback(context = context, onError = {
                try {
                    // A failed first page shows the empty view instead of the list and stops both
                    // indicators.
                    if (page != null && page == 1) {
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
                        // Rolls the page back so the next load-more asks for the same page again.
                        // For example, if page 3 fails, page returns to 2, and the next load-more
                        // requests 3 again.
                        page = page?.minus(1)
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) {
                try {
                    if (page != null && page == 1) {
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
                        // A first page replaces the adapter's contents, while later pages are
                        // appended below.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }

                    // For example, with a total of 25 and a page size of 10, the item count
                    // reaches 25 after page 3, so load-more is turned off.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
