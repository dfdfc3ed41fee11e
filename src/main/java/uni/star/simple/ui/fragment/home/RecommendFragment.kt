/*
 * Shows a paged product list in a two-column staggered grid, with pull-to-refresh and load-more.
 * Both listener callbacks set the shared page counter and then call loadList, which requests that
 * page sorted by orderBy. Page 1 replaces the adapter contents and toggles the empty view. Later
 * pages are appended. A failed later page rolls the counter back.
 */
package uni.star.simple.ui.fragment.home

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.MarketListAdapter
import uni.star.simple.util.AppUtils

/**
 * Every page request sends orderBy as a string, so each instance lists one ordering.
 */
class RecommendFragment(private val orderBy: Int): BaseFragment(),OnLoadMoreListener,OnRefreshListener {
    private val adapter: MarketListAdapter by lazy{
        MarketListAdapter()
    }

    override fun initView() {
        with(smartrefreshLayout){
            setOnRefreshListener(this@RecommendFragment)
            setOnLoadMoreListener(this@RecommendFragment)
        }
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, items are not moved between the two columns to fill gaps.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        with(recyclerview){
            layoutManager = manager
            adapter = this@RecommendFragment.adapter
        }
        // Starts a refresh, which reaches onRefresh and loads page 1.
        smartrefreshLayout.autoRefresh()
    }
    private fun loadList(){
        apiService().getListByPage("","",orderBy.toString(),page,pageSize).subscribeCallback(context,onError = {
            try {
                // A failed first page shows the empty state and ends both refresh and load-more
                // indicators.
                if(page==1){
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                }else{
                    // Undoes the increment from onLoadMore. If page 3 fails, page returns to 2, so
                    // the next load-more asks for page 3 again.
                    page = page?.minus(1)
                    smartrefreshLayout.finishLoadMore(false)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }){
            try {
                // Only later pages append, so earlier results stay in place.
                if(page!=1){
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }else{
                   if(it.data?.list!!.isEmpty()){
                       emptyLayout.visibility = View.VISIBLE
                       AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                       recyclerview.visibility = View.GONE
                   }else{
                       emptyLayout.visibility = View.GONE
                       recyclerview.visibility = View.VISIBLE
                   }
                    smartrefreshLayout.finishRefresh()
                    // Page 1 replaces the whole list, dropping items from before the refresh.
                    adapter.setList(it.data?.list)
                }
                // Loading more stays enabled only while fewer items than the total are shown
                if(adapter.itemCount<it.data?.total!!){
                    smartrefreshLayout.setEnableLoadMore(true)
                }else{
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    /**
     * Page and pageSize are shared by both callbacks. The page is changed before each request is
     * sent.
     */
    var page:Int? = 1
    var pageSize:Int? = 20
    override fun getLayoutId(): Int = R.layout.layout_list
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadList()
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, page 2 becomes 3, and with pageSize 20 this asks for items 41 to 60.
        page = page?.plus(1)
        loadList()
    }
}
