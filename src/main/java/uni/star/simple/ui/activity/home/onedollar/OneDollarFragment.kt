/*
 * Shows one category's products in a two-column staggered grid with pull-to-refresh and load-more.
 * The category comes from the arguments that `newInstance` stores. Refresh resets `page` to 1 and
 * load-more increments it, and both call `loadProducts`, which requests that page with `pageSize`
 * and the category id. A first-page response replaces the list or shows the empty placeholder,
 * while later pages are appended and a failed later page rolls `page` back. Load-more stays
 * enabled only while the latest response returned items.
 */
package uni.star.simple.ui.activity.home.onedollar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_one_dollar.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.TiktokProductAdapter
import uni.star.simple.util.AppUtils

/**
 *
 * Describe: 一块福利
 *
 */
class OneDollarFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    private val adapter by lazy {
        TiktokProductAdapter()
    }


    /**
     * One-based page number shared by the listeners and both callbacks in `loadProducts`, which
     * branch on it to choose between replacing and appending.
     */
    var page = 1
    var pageSize = 20
    var category: CategoryListBean? = null

    override fun getLayoutId() = R.layout.fragment_one_dollar

    override fun initView() {
        // Reads the value that `newInstance` stored under "item"; if none was stored, `category`
        // is null and a null id is sent in each request.
        category = arguments?.getSerializable("item") as CategoryListBean?
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // `GAP_HANDLING_NONE` stops the layout manager from moving items between columns to close
        // gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter
        // Fires `onRefresh`, so the first page loads as soon as the view is set up.
        smartrefreshLayout.autoRefresh()
    }

    /**
     * Creates and returns a separate fragment carrying `item` in its arguments; the receiver
     * itself is left unchanged, so callers must use the returned instance.
     */
    fun newInstance(item: CategoryListBean?): OneDollarFragment {
        val fragment = OneDollarFragment()
        val bundle = Bundle()
        bundle.putSerializable(
            "item",
            item
        )
        fragment.arguments = bundle
        return fragment
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes a successful response replace the adapter contents instead of
        // appending.
        page = 1
        loadProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; on failure the error branch decrements it, so if page 3
        // fails, `page` returns to 2 and the next load-more asks for 3 again.
        page++
        loadProducts()
    }

    private fun loadProducts() {
        // On a first-page failure the empty placeholder replaces the grid; on a later page only
        // the load-more indicator is finished.
        apiService().getCouponProductListApi(category?.id, page, pageSize).subscribeCallback(requireContext(), onError = { _errorInfo ->
            if (page == 1) {
                // Any exception while changing views is caught, and the indicators are still
                // finished in the catch so they do not keep spinning.
                try {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(
                        requireContext(),
                        emptyTv,
                        R.mipmap.no_live_goods,
                        R.string.empty_no_product
                    )
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    try {
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    e.printStackTrace()
                }
            } else {
                page--
                try {
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }) {
            try {
                if (page == 1) {
                    // `!!` throws when `data` or `list` is null; the outer catch then only
                    // finishes the indicators and leaves the current list as it is.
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
                    // `setList` replaces everything, dropping items from earlier pages.
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    // `addData` appends after the items already shown.
                    adapter.addData(it.data?.list!!)
                }
                // An empty page turns load-more off until a later response returns items again,
                // for example after a refresh.
                if (!it.data?.list!!.isEmpty()) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                try {
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
