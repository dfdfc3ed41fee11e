/*
 * Shows a paged record list inside a fragment, following the same refresh, load-more and
 * empty-view pattern as the withdrawal screen but using getPdlogListApi. Nothing starts a load in
 * initView. The list reloads from page 1 every time the fragment resumes, and again on each
 * pull-to-refresh. onLoadMore advances the shared pageNo. The response callbacks read pageNo to
 * decide between replacing and appending rows and to toggle the empty placeholder and load-more.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_wallet.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.XingStarAdapter
import uni.star.simple.util.AppUtils

class XingStarFragment : BaseFragment(),  OnRefreshListener, OnLoadMoreListener{
    /**
     * 1-based page number shared by the listeners and the response callbacks.
     */
    var pageNo = 1
    var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet
    }

    /**
     * Only wires listeners and the list. The first request comes from onResume.
     */
    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)

        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        requestPdLogList()
    }

    /**
     * Reloads page 1 on each resume without the refresh animation. Returning to the fragment
     * therefore discards any extra pages loaded earlier.
     */
    override fun onResume() {
        super.onResume()
        pageNo = 1
        requestPdLogList()
    }

    /**
     * Advanced before the request. onError rolls it back so the same page is asked for on the next
     * load-more.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        requestPdLogList()
    }

    // Loads the current page; page 1 replaces the list, later pages append to it
    private fun requestPdLogList() {
        apiService().getPdlogListApi("",pageNo,pageSize).subscribeCallback(context, onError = {
            try {
                // Errors on later pages end the load-more and step back to the previous page.
                if (pageNo ==1){
                    // A first-page failure shows the placeholder and finishes both indicators,
                    // since either may be active.
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_money,R.string.empty_no_point_change_record)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    pageNo--
                    smartrefreshLayout.finishLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, onNext = {
            try {
                if (pageNo == 1) {
                    // An empty first page swaps the list for the placeholder. A non-empty one
                    // restores the list.
                    if(it.data?.list!!.isEmpty()){
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_money,R.string.empty_no_point_change_record)
                        recyclerview.visibility = View.GONE
                    }else{
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    // Page 1 replaces the adapter contents.
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    // Later pages are appended to the existing rows.
                    adapter.addData(it.data?.list!!)
                }
                // Load-more stays enabled only while pages return rows. An empty page stops
                // further paging until a non-empty first page turns it back on.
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

    private val adapter by lazy {XingStarAdapter()}



   override fun onDestroyView() {
        super.onDestroyView()
    }
}
