/*
 * Shows one category's products in a two-column grid with pull-to-refresh and load-more. Each
 * request sends the category id, a page number and a lastId cursor taken from the previous
 * response. A refresh resets page to 1 and the cursor to 0, while load-more advances page. Page 1
 * replaces the list and switches between the empty view and the grid; later pages append.
 * Load-more stays enabled only while fewer items are shown than the server's total.
 */
package uni.star.simple.ui.activity.home.newpeople

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.util.AppUtils

class NewPeopleFragment : BaseFragment() ,OnRefreshListener,OnLoadMoreListener{

    override fun getLayoutId(): Int = R.layout.layout_list

    var category: CategoryListBean? = null

    /**
     * Starts at 1. When page is 1, the next response replaces the list instead of appending to it.
     */
    var page = 1
    var pageSize = 10
    /**
     * Cursor sent as lastId. It is taken from each response's data.lastId and reset to 0 on
     * refresh.
     */
    var offset = 0
    private val adapter by lazy { NewPeopleAdapter() }
    override fun initView() {
        // Reads the category that newInstance stored under "item". Without arguments this is null,
        // and a null id is sent.
        category = arguments?.getSerializable("item") as CategoryListBean?
        smartrefreshLayout.setOnRefreshListener(this@NewPeopleFragment)//刷新
        smartrefreshLayout.setOnLoadMoreListener(this@NewPeopleFragment)//加载
        recyclerview.layoutManager = GridLayoutManager(context, 2)
        recyclerview.adapter = adapter
        // Triggers onRefresh, so the first load runs with page 1 and offset 0.
        smartrefreshLayout.autoRefresh()//触发刷新
    }

    /**
     * Returns a new fragment whose arguments carry item as a Serializable under "item" for
     * initView to read. The receiver instance is not used.
     */
    fun newInstance(item: CategoryListBean?): NewPeopleFragment {
        val fragment = NewPeopleFragment()

        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment?.arguments = bundle
        return fragment
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request. onError undoes it so that a later load-more asks for the
        // same page again.
        page++
        loadProducts()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        offset = 0
        loadProducts()
    }

    private fun loadProducts() {
        apiService().getProductActivityPageList(category?.id, page, lastId = offset).subscribeCallback(context,onNext = {
            try {
                // Stored before the list is handled, so the cursor advances even if a later line
                // in this block throws.
                offset=it.data?.lastId!!
                if (page == 1) {
                    // Only the first page chooses between the empty view and the grid. An empty
                    // later page simply appends nothing.
                    if (it.data?.list!!?.size == 0) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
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

                // Example: with total 25, an itemCount of 20 keeps load-more on, and an itemCount
                // of 25 turns it off. A null total throws into the catch below.
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.setEnableLoadMore(true)//重置没有数据状态
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)//true 设置加载更多是否显示没有更多数据显示
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Both indicators are finished because the exception may have come from either
                // branch.
                smartrefreshLayout?.finishRefresh()
                smartrefreshLayout?.finishLoadMore()
            }

        }, onError = {
            try {
                // A failed first page hides the grid and shows the empty view.
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    // Rolls back the increment from onLoadMore. offset keeps the last successful
                    // lastId.
                    page--
                    smartrefreshLayout.finishLoadMore()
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
