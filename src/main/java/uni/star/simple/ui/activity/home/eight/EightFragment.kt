/*
 * Shows the products of one category as a two-column grid, with pull-to-refresh and paging. The
 * category arrives serialized in the arguments under "item", which newInstance fills. Refresh
 * resets pageIndex to 1 and load-more advances it. Both then call loadProducts, whose callbacks
 * replace the list or show the empty view on page 1 and append on later pages. After each
 * successful page, load-more stays enabled only while the adapter holds fewer items than the
 * server's total.
 */
package uni.star.simple.ui.activity.home.eight

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_one_point.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.EightAdapter
import uni.star.simple.util.AppUtils

class EightFragment: BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Null when no arguments were set, in which case the request sends a null category id.
     */
    var category:CategoryListBean?=null
    /**
     * One-based page number shared by refresh, load-more and the loadProducts callbacks, which
     * read it to tell a first page from a later one.
     */
    var pageIndex = 1
    var pageSize = 10
    private val adapter by lazy { EightAdapter() }
    override fun initView() {
        category = arguments?.getSerializable("item") as CategoryListBean?
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = GridLayoutManager(context, 2)
        recyclerview.adapter = adapter
        // Starts the first load by triggering the refresh listener, so onRefresh fetches page 1.
        smartrefreshLayout.autoRefresh()
    }
    /**
     * Ignores the receiver and returns a new fragment whose arguments carry the item, so callers
     * invoke it on a throwaway EightFragment.
     */
    fun newInstance(item: CategoryListBean?): EightFragment {
        val fragment = EightFragment()
        val args = Bundle()
        args.putSerializable("item", item)
        fragment.arguments = args
        return fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadProducts()
    }

    /**
     * pageIndex is advanced before the request and is rolled back if the request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        loadProducts()
    }

    private fun loadProducts() {
        // Sends the current pageIndex and pageSize, and the response is handled by the onError or
        // onNext callback below.
        apiService().getEightFestivalPageList(category?.id, 1, pageIndex, pageSize).subscribeCallback(
            context, onError = {
                try {
                    // A failed first page replaces the grid with the empty view and ends both the
                    // refresh and load-more indicators.
                    if(pageIndex==1){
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
                        pageIndex--
                        smartrefreshLayout.finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            onNext = {
                try {
                    // Page 1 replaces the adapter's contents, so a refresh drops any pages loaded
                    // earlier, while later pages append to them.
                    if(pageIndex==1){
                        // A null data or list is treated as an empty first page.
                        if (it.data?.list.isNullOrEmpty()) {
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
                    }else{
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }
                    // For example, with a total of 25 and pageSize 10, the adapter holds 25 items
                    // after page 3. That is not below 25, so load-more is turned off.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_one_point
    }
}
