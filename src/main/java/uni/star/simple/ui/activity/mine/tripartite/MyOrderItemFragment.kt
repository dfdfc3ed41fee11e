/*
 * Shows one paged list of orders filtered by a status code, driven by pull-to-refresh and
 * load-more. initView maps the index argument to the status code and starts an automatic refresh.
 * onRefresh resets to page 1 and onLoadMore advances the page; both then call loadOrders, which
 * replaces or appends the adapter's data. pageNum is shared state that the response callbacks read
 * to choose between the first-page and next-page paths, so it must be set before the request
 * starts.
 */
package uni.star.simple.ui.activity.mine.tripartite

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
import uni.star.simple.ui.adapter.MyOrderListAdapter
import uni.star.simple.util.AppUtils

class MyOrderItemFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private val adapter by lazy {
        MyOrderListAdapter()
    }
    var pageNum = 1
    var pageSize = 20
    var orderType: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        smartrefreshLayout.apply {
            setOnRefreshListener(this@MyOrderItemFragment)
            setOnLoadMoreListener(this@MyOrderItemFragment)
        }
        recyclerview.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@MyOrderItemFragment.adapter
        }

        val index = arguments?.getInt("index")
        // Index 0 leaves the filter empty to fetch all orders. Index 4, any other value, or a
        // missing argument (a null index) falls through to REFUND.
        orderType = when (index) {
            0 -> {
                ""
            }
            1 -> {
                "PAY_SUCC"
            }
            2 -> {
                "CONFIRM"
            }
            3 -> {
                "SETTLE"
            }
            else -> {
                "REFUND"
            }
        }

        // Triggers onRefresh through the refresh layout, so the first page loads only after the
        // filter above is set.
        smartrefreshLayout.autoRefresh()
    }

    fun newInstance(index: Int): MyOrderItemFragment {
        val fragment = MyOrderItemFragment()
        val bundle = Bundle()
        // The Int is stored as a boxed Integer, which getInt in initView reads back.
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadOrders()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        loadOrders()
    }

    private fun loadOrders() {

        apiService().getTiktokOrderListApi(orderType, pageNum, pageSize).subscribeCallback(
         context, onNext = {
                try {
                    // Page 1 replaces the whole list and chooses between the empty view and the
                    // list. Later pages only append their rows.
                    if (pageNum == 1) {
                        val data = it.data?.list ?: listOf()
                        if (data.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils
                                 .setEmptyView(requireContext(),emptyTv, R.mipmap.no_order, R.string.empty_no_order)
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list ?: listOf())
                    }
                    // Load-more stays enabled while fewer rows are shown than the server total.
                    // With a total of 45 and pageSize 20, it stays enabled after 20 and 40 rows
                    // and is disabled at 45.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    // Exceptions from view access or from the non-null assertion on total are
                    // printed and not rethrown.
                    e.printStackTrace()
                }
            }, onError = {
                try {
                    // A failed first page shows the empty view and stops both the refresh and
                    // load-more indicators.
                    if (pageNum == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils
                            .setEmptyView(requireContext(), emptyTv, R.mipmap.no_order,R.string.empty_no_order)

                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        // Stepping back undoes the increment from onLoadMore, so the next
                        // load-more asks for the same page again. finishLoadMore(false) reports
                        // the failure to the layout.
                        pageNum--
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
