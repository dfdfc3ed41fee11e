/*
 * Shows the products of one goods class as a paged, two-column staggered grid, with
 * pull-to-refresh and load-more. newInstance packs the source and goods class into arguments, and
 * initView unpacks them, wires up the refresh layout and adapter, and starts an automatic refresh.
 * That refresh runs again on login and logout events. Refresh resets page to 1 and load-more
 * increments it, and both call requestProducts. Its callbacks replace or append the list, switch
 * the empty view, and keep load-more enabled only while fewer items are shown than the reported
 * total.
 */
package uni.star.simple.ui.fragment.home

import android.os.Bundle
import android.view.View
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
import uni.star.simple.ui.adapter.HomeItemAdapter
import uni.star.simple.util.AppUtils

class HomeItemFragmet : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_market_list
    }

    var page: Int? = 1
    var pageSize: Int? = 20
    var goodsClass: GoodsClassBean? = null
    var source: Int? = 1
    /**
     * Built on first access with source, so source must already be set and non-null by then;
     * initView assigns it before touching the adapter.
     */
    private val adapter by lazy {
        HomeItemAdapter(source!!)
    }

    /**
     * Returns a new fragment whose arguments carry the goods class under "item" and the source
     * under "source", which initView reads back.
     */
    fun newInstance(
        source: Int,
        item: GoodsClassBean?
    ): HomeItemFragmet {
        val fragment = HomeItemFragmet()
        val args = Bundle()
        args.putSerializable("item", item)
        args.putInt("source", source)
        fragment.arguments = args
        return fragment
    }

    override fun initView() {
        // Arguments are read first because the lazy adapter captures source when it is first used.
        goodsClass = arguments?.getSerializable("item") as GoodsClassBean?
        source = arguments?.getInt("source")

        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        val manager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE, the layout manager does not move items between columns to close
        // gaps.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = manager
        recyclerview.adapter = adapter


        // Triggers onRefresh, which loads page 1.
        smartrefreshLayout.autoRefresh()

        //监听登陆
        LiveEventBus.get<Any>("login_success").observe(viewLifecycleOwner) {
            smartrefreshLayout.autoRefresh()
        }
        LiveEventBus.get<Any>("login_out").observe(viewLifecycleOwner) {
            smartrefreshLayout.autoRefresh()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances page before the request; a failed load rolls it back in onError.
        page = page?.plus(1)
        requestProducts()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        requestProducts()
    }

    private fun requestProducts() {
        // A goodsClassId of -1 is sent as "0", so class -1 sends "0" and class 12 sends "12".
        apiService().getLiveDetailProductListApi(
            source,
            if (goodsClass?.goodsClassId != -1) goodsClass?.goodsClassId.toString() else "0",
            "",
            "",
            page,
            pageSize,
            "1"
        ).subscribeCallback(
            context = context,
            onError = {
                try {
                    // A failed first page shows the empty view and ends both indicators. A failed
                    // later page undoes the increment, so page 3 failing sets page back to 2 and
                    // the next load-more retries it.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_live_goods,
                            R.string.empty_no_product
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        page = page?.minus(1)
                        smartrefreshLayout.finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        ) {
            // Exceptions here, including from the !! on a null list or total, are caught and
            // printed.
            try {
                // Later pages are appended, while page 1 replaces the list and picks between the
                // empty view and the grid.
                if (page != 1) {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)

                } else {
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_live_goods,
                            R.string.empty_no_product
                        )
                        recyclerview.visibility = View.GONE
                    } else {
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.list)
                }
                // Load-more stays enabled only while shown items are below total: 40 of 45 keeps
                // it on, 45 of 45 turns it off.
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
