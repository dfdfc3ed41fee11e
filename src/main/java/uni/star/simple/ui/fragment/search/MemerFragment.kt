/*
 * Shows a paged, two-column staggered list of search results fetched through apiService for the
 * current keyword. The keyword starts as the constructor argument and is replaced whenever a
 * string arrives on the "bus_key_search_keyword" event, which then triggers a refresh.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both go through loadData. Its
 * callbacks branch on page to either replace or append adapter data and to show or hide the empty
 * view. Load-more stays enabled only while the adapter holds fewer items than the server's
 * reported total.
 */
package uni.star.simple.ui.fragment.search

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.layout_list.*

import uni.star.simple.R
import uni.star.simple.util.AppUtils
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.MarketListAdapter

class MemerFragment(private val keyword: String? = null) : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener {

    /**
     * The page that loadData requests next: onRefresh sets it to 1, onLoadMore raises it before
     * the request, and onError lowers it again after a failed later page.
     */
    var page: Int? = 1
    var pageSize: Int? = 10
    /**
     * loadData always reads this field, so a keyword from the event bus replaces the constructor
     * keyword for every later request, including load-more.
     */
    var query: String? = keyword

    private val adapter by lazy { MarketListAdapter() }


    override fun initData() {
        super.initData()

        // The fragment is the lifecycle owner of this observer; autoRefresh goes through
        // onRefresh, so a new keyword always restarts from page 1.
        LiveEventBus.get("bus_key_search_keyword", String::class.java)
            .observe(this, Observer<String> {
                query = it
                smartrefreshLayout.autoRefresh()
            })
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, the manager does not move items between the two columns to close
        // gaps while scrolling.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter
        // Starts the first load through onRefresh once the list is wired up.
        smartrefreshLayout.autoRefresh()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page = page?.plus(1)
        loadData()
    }

    private fun loadData() {
        apiService()
            .getListByPage("", query, "4", page, pageSize)
            .subscribeCallback(context,
                onError = {
                    try {
                        // A failure on the first page shows the empty state and stops both
                        // indicators; a later page ends the load-more and steps the page back.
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
                            // Example: if page 3 fails, page falls back to 2, so the next
                            // load-more asks for page 3 again.
                            page = page?.minus(1)
                            smartrefreshLayout.finishLoadMore(false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                onNext = {
                    try {
                        // Any page other than 1 is a load-more and is appended; page 1 replaces
                        // the whole list and decides between the empty view and the list.
                        if (page != 1) {
                            smartrefreshLayout.finishLoadMore()
                            adapter.addData(it.data?.list ?: listOf())
                        } else {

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
                            adapter.setNewData(it.data?.list)
                        }

                        // Example: with total 25 and pageSize 10, itemCount is 10, then 20, then
                        // 25 after three pages, so load-more is switched off after the third.
                        if (adapter.itemCount < it.data?.total!!) {
                            smartrefreshLayout.setEnableLoadMore(true)
                        } else {
                            smartrefreshLayout.setEnableLoadMore(false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
