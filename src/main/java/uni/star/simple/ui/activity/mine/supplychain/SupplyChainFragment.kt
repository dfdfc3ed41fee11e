/*
 * Shows one tab of a paged supply-chain list, loading pages of pageSize items from
 * getMySupplyChainListApi for the list type picked from the "index" argument. initView wires the
 * refresh layout and calls autoRefresh, which drives onRefresh to reset pageNum to 1 and call
 * loadList, while onLoadMore advances pageNum first. loadList's callbacks replace the adapter's
 * data for page 1 and append it for any later page, so pageNum must be set before each call. A
 * "bus_key_refresh_supply_chain_list" event reloads from page 1, and tapping an item opens the
 * product detail screen.
 */
package uni.star.simple.ui.activity.mine.supplychain

import android.content.Intent
import android.os.Bundle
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
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity
import uni.star.simple.ui.adapter.SupplyChainListAdapter
import uni.star.simple.util.AppUtils

class SupplyChainFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener, SupplyChainListAdapter.OnItemClickListener {
    private val adapter by lazy { SupplyChainListAdapter() }
    /**
     * List type passed to the API; it stays 0 when the index argument is missing or outside 0..4.
     */
    var type = 0
    /**
     * Page being requested: 1 means a fresh load that replaces the list, while higher values
     * append to it.
     */
    var pageNum = 1
    var pageSize = 10
    override fun initView() {
        // tab index -> list type sent to the API (type 1 is skipped)
        when (arguments?.get("index")) {
            0 -> type = 0
            1 -> type = 2
            2 -> type = 3
            3 -> type = 4
            4 -> type = 5
        }
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // Fires onRefresh through the layout, so the first page loads as soon as the view is set
        // up.
        smartrefreshLayout.autoRefresh()
        adapter.setOnItemClickListener(this@SupplyChainFragment)
        // Observed with this fragment as the lifecycle owner, so any post on this key pulls the
        // list back to page 1.
        LiveEventBus.get<Any>("bus_key_refresh_supply_chain_list").observe(this, Observer {
            smartrefreshLayout.autoRefresh()
        })
    }


    private fun loadList() {
        apiService().getMySupplyChainListApi(type, pageNum, pageSize).subscribeCallback(context, onError = {
            if (pageNum == 1) {
                // Only a failed first page shows the empty view; a later page's failure ends the
                // load-more and steps the page number back.
                try {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_order,R.string.empty_no_xp)
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Undoes the increment made in onLoadMore, so after a failed page 3 the next
                // load-more asks for page 3 again.
                pageNum -= 1
                try {
                    // Passing false ends the load-more as failed rather than successful.
                    smartrefreshLayout.finishLoadMore(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, onNext = {
            try {
                if (pageNum == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_order,R.string.empty_no_xp)
                        recyclerview.visibility = View.GONE
                    } else {
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // An empty page turns load-more off, which stops paging until a later response has
                // items and turns it back on.
                if (!it.data?.list!!.isEmpty()) {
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

    /**
     * Builds a new fragment carrying the tab index that initView maps to type; for example, index
     * 2 gives type 3.
     */
    fun newInstance(index: Int): SupplyChainFragment {
        val fragment = SupplyChainFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadList()
    }

    /**
     * Opens the product detail screen for the tapped row, with sharing turned on.
     */
    override fun onResult(position: Int) {
        startActivity(Intent(requireContext(), TiktokProductDetailActivity::class.java)
            .putExtra("productId", adapter?.getItem(position)?.productId)
            .putExtra("openShare", true))
    }

    /**
     * Increments before loading so that loadList appends the result; onError steps the number back
     * if the request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum += 1
        loadList()
    }
}
