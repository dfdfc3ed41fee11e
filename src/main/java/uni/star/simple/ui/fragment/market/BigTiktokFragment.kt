/*
 * Shows a paged product list from `getBigProductApi` inside a pull-to-refresh layout, with an
 * empty view when the first page has no items. Refresh sets `pageNum` to 1 and load-more
 * increments it; both then call `requestProducts`. The response callbacks read the same `pageNum`
 * to decide whether to replace the list or append to it. While scrolling, the list's offset is
 * turned into a value and posted on an event bus key.
 */
package uni.star.simple.ui.fragment.market

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_big_titkok.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainActivity
import uni.star.simple.ui.adapter.SelectionListAdapter
import uni.star.simple.util.AppUtils

class BigTiktokFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    var pageNum = 1
    var pageSize = 10
    /**
     * One adapter instance lives for the fragment; refresh results replace its list and later
     * pages are appended.
     */
    private val adapter by lazy { SelectionListAdapter() }
    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }

    /**
     * Estimates scrolled pixels as if every row had the height of the first visible one, e.g.
     * position 2, height 300, top -50 gives 600 + 50 = 650. The header added in `initView` counts
     * as position 0.
     */
    val scrollOffset: Int
        get() {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleItem = layoutManager.findViewByPosition(firstVisiblePosition)
            return firstVisiblePosition * firstVisibleItem!!.height - firstVisibleItem.top
        }

    override fun getLayoutId(): Int = R.layout.fragment_big_titkok

    /**
     * Results are applied by `pageNum` as it is when the callback runs, so it has to still hold
     * the page that was requested.
     */
    private fun requestProducts(){
        apiService().getBigProductApi(
            pageNum,
            pageSize,
        ).subscribeCallback(context, onError = {
            if(pageNum == 1){
                try {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(requireActivity(),emptyTv,
                        R.mipmap.no_live_goods,
                        R.string.empty_no_product)
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }
            } else {
                // Undoes the increment from `onLoadMore`, so the next load-more asks for the same
                // page again.
                pageNum -= 1
                try {
                    smartrefreshLayout.finishLoadMore()
                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }
            }
        }, onNext = {
            try {
                if (pageNum == 1) {
                    if (it.data?.list!!.isEmpty()){
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireActivity(),emptyTv,
                            R.mipmap.no_live_goods,
                            R.string.empty_no_product)
                        recyclerview.visibility = View.GONE
                    }else{
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    // Replacing rather than appending drops rows from earlier pages when a refresh
                    // comes in.
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // An empty page turns load-more off; it comes back only when a later response has
                // items, such as a non-empty refresh.
                if (it.data?.list!!.isNotEmpty()) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }

        })
    }

    override fun initView() {
        super.initView()
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter
        // The observer is tied to this fragment's view lifecycle. Any post on this key repeats the call
        // that ends initView.
        LiveEventBus.get<Any>("bus_key_refresh_selection_list").observe(viewLifecycleOwner) {
            smartrefreshLayout.autoRefresh()
        }
        val headerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_big_tiktok_header, null)
        // The header becomes adapter position 0, which `scrollOffset` includes in its estimate.
        adapter.addHeaderView(headerView)
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Posts 0 at the top and -1 past 100 pixels, both as Int; the range in between
                // posts a Float, e.g. an offset of 40 gives 0.4 * 255 = 102.0.
                if (scrollOffset <= 0)
                    LiveEventBus.get<Any>("bus_key_recyclerview_scroll_change").post(0)
                else if (scrollOffset in 1..100) {
                    // The first 100 pixels of scrolling are scaled to 0..255
                    LiveEventBus.get<Any>("bus_key_recyclerview_scroll_change")
                        .post((scrollOffset.toFloat() / 100) * 255)
                } else {
                    LiveEventBus.get<Any>("bus_key_recyclerview_scroll_change").post(-1)
                }
            }
        })
        // Starts the first load through the refresh layout, so it goes through the same
        // `onRefresh` path as a manual pull.
        smartrefreshLayout.autoRefresh()

    }

    override fun initData() {
        mySupply.setOnSingleClickListener {
            startActivity(
                Intent(
                    context,
                    SupplyChainActivity::class.java
                )
            )
        }
        // The fragment itself handles both gestures, so `onRefresh` and `onLoadMore` below are the
        // only entry points that change `pageNum`.
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        requestProducts()
    }

    /**
     * Increments before the request; `requestProducts` rolls this back if the call fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum += 1
        requestProducts()
    }
}
