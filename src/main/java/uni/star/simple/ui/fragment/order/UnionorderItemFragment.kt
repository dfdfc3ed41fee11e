/*
 * Shows a paged, pull-to-refresh list of orders fetched by getTiktokOrderListApi for one status
 * filter, which is chosen from the "index" argument. initView maps that index to status, wires the
 * refresh layout to this fragment and then starts an automatic refresh. onRefresh and onLoadMore
 * set page, and both lead into loadOrders. The shared page counter decides whether a response
 * replaces the list and toggles the empty view (page 1) or is appended. The total in the response
 * decides whether load-more stays enabled.
 */
package uni.star.simple.ui.fragment.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.UnionOrderAdapter
import uni.star.simple.util.AppUtils

class UnionorderItemFragment : BaseFragment() , OnLoadMoreListener, OnRefreshListener {

    /**
     * Status filter sent with every request; it is set once in initView.
     */
    var status = ""

    var page = 1

    var pageSize = 10

    private val adapter by lazy {
        UnionOrderAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        //布局管理器
        recyclerview.layoutManager = LinearLayoutManager(context)
        //设置适配器
        recyclerview.adapter = adapter
        // Index 0 gives an empty filter and 1 and 2 give named statuses; any other value,
        // including a missing arguments bundle, falls to "REFUND".
        status = when(arguments?.getInt("index")){
            0 -> ""
            1 -> "PAY_SUCC"
            2 -> "CONFIRM"
            else -> "REFUND"
        }
        // This must come after the status assignment, because the refresh calls onRefresh and
        // loadOrders reads status.
        smartrefreshLayout.autoRefresh()
    }

    private fun loadOrders() {
        apiService().getTiktokOrderListApi(status, page, pageSize).subscribeCallback(context, onError = {
            try {
                // A failed first page shows the empty view in place of the list; a failed later
                // page undoes the increment made in onLoadMore.
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_order, R.string.empty_no_order)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    page--
                    smartrefreshLayout.finishLoadMore(false)
                }
            }catch (e : java.lang.Exception){
                e.printStackTrace()
            }
        }, onNext = {
            try {
                if (page == 1) {
                    if (!it.data?.list!!.isEmpty()) {
                        recyclerview.visibility = View.VISIBLE
                        emptyLayout.visibility = View.GONE
                    } else {
                        recyclerview.visibility = View.GONE
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_order,
                            R.string.empty_no_order
                        )
                    }
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // Example with total 25 and pageSize 10: after pages 1, 2 and 3 the item count is
                // 10, 20 and 25, so load-more stays on until the third page turns it off.
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.setEnableLoadMore(true)//打开加载更多
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            }catch (e : java.lang.Exception){
                e.printStackTrace()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This is called on a throwaway instance; the index goes into the new fragment's arguments so
     * that its initView can read it.
     */
    fun newInstance(index : Int): UnionorderItemFragment {
        val fragment = UnionorderItemFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadOrders()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page advances before the request and is rolled back if it fails.
        page++
        loadOrders()
    }
}
