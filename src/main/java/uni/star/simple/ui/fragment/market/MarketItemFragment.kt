/*
 * Shows the products of one goods class as a two-column staggered grid, with pull-to-refresh and
 * paged load-more. initView reads the class from the fragment arguments, wires the refresh layout
 * as both listeners and starts an automatic refresh. onRefresh resets page to 1 and onLoadMore
 * advances it; both then call requestList. requestList sends the class id, page and pageSize to
 * the market product API, and the page value decides whether results replace or extend the
 * adapter's list. A "login_success" event on LiveEventBus starts the refresh again.
 */
package uni.star.simple.ui.fragment.market

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_market_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GoodsClassBean
import uni.star.simple.ui.adapter.MarketListAdapter
import uni.star.simple.util.AppUtils

class MarketItemFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    private val adapter by lazy { MarketListAdapter() }
    var goodsClass: GoodsClassBean? = null
    /**
     * Shared by the listeners and requestList: it is changed before each request and rolled back
     * when a later page fails.
     */
    var page: Int? = 1
    var pageSize: Int? = 20

    override fun getLayoutId(): Int {
        return R.layout.fragment_market_list
    }

    /**
     * Stores the class under the "item" key, which initView reads back.
     */
    fun newInstance(item: GoodsClassBean?): MarketItemFragment {
        val fragment = MarketItemFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment.arguments = bundle
        return fragment
    }

    private fun requestList() {

        // A goodsClassId of -1 is sent as an empty string; any other id is sent as its text.
        apiService().getMarketProductApi(
            if (goodsClass?.goodsClassId == -1) "" else goodsClass?.goodsClassId.toString(),
            page,
            pageSize
        ).subscribeCallback(
            context,
            onError = {
                try {
                    // When the first page fails, the empty view replaces the grid, and both the
                    // refresh and load-more indicators are finished.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_goods,
                            R.string.empty_no_product
                        )
                        recyclerview.visibility = View.GONE

                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()

                    } else {
                        // Rolls back the failed page so that the next load-more asks for it again.
                        // For example, if page 3 fails, page drops back to 2, and the next
                        // onLoadMore requests 3.
                        page = page?.minus(1)
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            onNext = {
                try {
                    // On page 1 the list is replaced and the empty view depends on the result;
                    // later pages are appended.
                    if (page == 1) {
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                requireContext(),
                                emptyTv,
                                R.mipmap.no_goods,
                                R.string.empty_no_product
                            )
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        adapter.setList(it.data?.list!!)
                        smartrefreshLayout.finishRefresh()
                    } else {
                        adapter.addData(it.data?.list!!)
                        smartrefreshLayout.finishLoadMore()
                    }
                    // Load-more stays enabled only while fewer items are shown than the server's
                    // total. For example, with 40 of 45 shown it stays on; once all 45 are shown
                    // it turns off.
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

    override fun initView() {
        goodsClass = arguments?.getSerializable("item") as GoodsClassBean?
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE, the grid does not move items between columns to close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter

        smartrefreshLayout.autoRefresh()

        // The observer is bound to this fragment's lifecycle, so events are only delivered while
        // the fragment is active.
        LiveEventBus.get<Any>("login_success").observe(this,
            Observer<Any> {
                smartrefreshLayout.autoRefresh()
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        requestList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page = page?.plus(1)
        requestList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
