/*
 * Shows the paged list of orders for one record, whose id comes from the "id" argument and is sent
 * to getRecordOrderPage. initView wires the refresh layout and calls autoRefresh, which runs
 * onRefresh to set pageNum to 1 before loadList, while onLoadMore increments pageNum first. A
 * response for page 1 replaces the adapter's data and toggles the empty view, and later pages are
 * appended. On failure, a first page shows the empty view and a later page rolls pageNum back.
 */
package uni.star.simple.ui.activity.mine.supplychain

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.SupplyOrderListAdapter
import uni.star.simple.util.AppUtils

class SupplyOrderFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private val adapter by lazy { SupplyOrderListAdapter() }
    /**
     * Null when no "id" argument was given; it is passed to the API as is.
     */
    var recordId: String? = null
    var pageNum = 1
    var pageSize = 10
    override fun initView() {
        recordId = arguments?.getString("id")
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // Gives the refresh layout the color_f7 resource as its background.
        smartrefreshLayout.background = ContextCompat.getDrawable(requireContext(),R.color.color_f7)
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        smartrefreshLayout.autoRefresh()
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    private fun loadList() {
        apiService().getRecordOrderPage(recordId, pageNum, pageSize).subscribeCallback(context, onError = {
            if (pageNum == 1) {
                try {
                    // A failed first load shows the empty order view in place of the list.
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_order,R.string.empty_no_order)
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Undoes onLoadMore's increment so that a retry asks for the same page; for
                // example, a failed page 4 leaves pageNum at 3.
                pageNum -= 1
                try {
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, onNext = {
            try {
                if (pageNum == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_order,R.string.empty_no_order)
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
                // A non-empty page keeps load-more on; an empty one turns it off until a later
                // response has items.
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


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds a new fragment whose "id" argument initView reads into recordId.
     */
    fun newInstance(id: String): SupplyOrderFragment {
        val fragment = SupplyOrderFragment()
        val bundle = Bundle()
        bundle.putString("id", id)
        fragment.arguments = bundle
        return fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadList()
    }

    /**
     * Increments before loading so that loadList appends the response instead of replacing the
     * list.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum += 1
        loadList()
    }
}
