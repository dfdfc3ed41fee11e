/*
 * Lists one category's products in a two-column grid with pull-to-refresh and load-more. initView
 * reads the category from the arguments, registers itself as both listeners and calls autoRefresh,
 * which leads to onRefresh. onRefresh resets page and lastId, onLoadMore advances page, and both
 * go through loadProducts with the category id, page, pageSize and lastId. A first page replaces
 * the list and toggles the empty view, later pages append, and load-more stays on while fewer
 * items are shown than the reported total.
 */
package uni.star.simple.ui.activity.home.onepoint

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
import uni.star.simple.ui.adapter.OnePointAdapter
import uni.star.simple.util.AppUtils

class OnePointFragment : BaseFragment(),OnRefreshListener,OnLoadMoreListener {

    var category: CategoryListBean? = null

    var page = 1
    // paging cursor returned by the previous page
    var lastId = 0
    var pageSize = 10

    override fun initView() {
        // Null when no arguments were set; the request then passes a null category id.
        category = arguments?.getSerializable("item") as CategoryListBean?
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = GridLayoutManager(context,2)
        recyclerview.adapter = adapter
        // Must follow the listener registration above, since the refresh it starts is delivered to
        // onRefresh.
        smartrefreshLayout.autoRefresh()
    }

    /**
     * Called on a throwaway instance; it returns a new fragment whose Bundle holds the item under
     * "item", the same key initView reads.
     */
    fun newInstance(item: CategoryListBean?): OnePointFragment {
        val fragment = OnePointFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_one_point
    }

    private val adapter: OnePointAdapter by lazy {
        OnePointAdapter()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // A new first page starts without the cursor left over from earlier paging.
        lastId = 0
        loadProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; the error path steps it back so a retry asks for the same
        // page.
        page++
        loadProducts()
    }

    private fun loadProducts(){
        apiService().getPennyBuyPageList(category?.id,1,page,pageSize,lastId).subscribeCallback(context, onNext = {
            try {
                // Stored before rendering; a null lastId keeps the one before.
                lastId = it.data?.lastId ?: lastId
                if (page == 1) {
                    if (it.data?.list.isNullOrEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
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
                // With total 25 and pageSize 10, pages 1 and 2 leave 20 items, so load-more stays
                // on; page 3 brings the count to 25 and turns it off. A null data or total throws
                // here and keeps the earlier setting.
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            }catch (ex : Exception){
                ex.printStackTrace()
            }
        }, onError = {
            try {
                // A failed first page shows the empty view even if items were loaded before, and
                // ends both indicators.
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    page--
                    smartrefreshLayout.finishLoadMore(false)
                }
            }catch (ex : Exception){
                ex.printStackTrace()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
