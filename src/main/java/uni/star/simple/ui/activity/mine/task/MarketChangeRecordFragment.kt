/*
 * Shows a paged list of exchange orders, filtered by a state index, inside a pull-to-refresh list.
 * A pull-down refresh, the fragment becoming visible, or an event on the bus sets page back to 1
 * and reloads. Load-more increases page by one before it fetches. Each response either replaces
 * the adapter list (page 1) or adds to it. Load-more stays enabled only while fewer items are
 * shown than the server's total.
 */
package uni.star.simple.ui.activity.mine.task

import android.os.Bundle
import android.view.View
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
import uni.star.simple.ui.adapter.MarketChangeRecordAdapter
import uni.star.simple.util.AppUtils

class MarketChangeRecordFragment : BaseFragment() , OnRefreshListener, OnLoadMoreListener{
    var page = 1
    var pageSize = 20
    var state = 0

    private val adapter by lazy { MarketChangeRecordAdapter() }

    /**
     * This is an instance method, so it needs an existing fragment to call it. The value is stored
     * as a Serializable and read back with getInt, so a null state comes back as 0.
     */
    fun newInstance(state: Int?): MarketChangeRecordFragment {
        val fragment = MarketChangeRecordFragment()
        val bundle = Bundle()
        bundle.putSerializable("state",state)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        // The arguments bundle is required: without it, the !! throws here.
        state = arguments?.getInt("state")!!
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = this.adapter
        // autoRefresh calls onRefresh, so the first load is always page 1.
        smartrefreshLayout.autoRefresh()

        // Any value posted under this key reloads from page 1 for as long as this fragment is
        // observing.
        LiveEventBus.get<Any>("bus_key_refresh_exchange_order")
            .observe(this@MarketChangeRecordFragment) {
                smartrefreshLayout.autoRefresh()
            }
    }


    private fun loadOrders(){
        // Each index maps to one filter string; for example, state 2 sends "20". Negative values
        // and values above 3 fall through to "40".
        val stateStr = when(state){
            0->""
            1->"10"
            2->"20"
            3->"30"
            else->"40"
        }

        apiService().getExChangeOrderApi(stateStr,page, pageSize = pageSize,5).subscribeCallback(context,
           onError = {
               try {
                   // If the first page fails, the empty view is shown and both indicators stop. If
                   // a later page fails, the page++ from onLoadMore is undone, so the next
                   // load-more asks for the same page again.
                   if (page==1){
                       emptyLayout.visibility = View.VISIBLE
                       AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_order,R.string.empty_no_order)
                       recyclerview.visibility = View.GONE
                       smartrefreshLayout.finishRefresh()
                       smartrefreshLayout.finishLoadMore()
                   } else {
                       smartrefreshLayout.finishLoadMore()
                       page--
                   }
               } catch (e: Exception) {
                   e.printStackTrace()
               }
           }, onNext = {
               try {
                   // This braceless if applies only to the empty-view if/else below it.
                   if (page==1)
                       // A null list is shown as the empty view.
                       if (it.data?.list.isNullOrEmpty()){
                           emptyLayout.visibility = View.VISIBLE
                           AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_order,R.string.empty_no_order)
                           recyclerview.visibility = View.GONE
                       }else{
                           emptyLayout.visibility = View.GONE
                           recyclerview.visibility = View.VISIBLE
                       }
                   //如果是首页 先清空，再插入
                   if (page == 1) {
                       smartrefreshLayout.finishRefresh()
                       adapter.setList(it.data?.list)
                   }else {
                       smartrefreshLayout.finishLoadMore()
                       adapter.addData(it.data?.list!!)
                   }
                   // With a total of 45 and 20 items per page, pages 1 and 2 give 40 items, which
                   // is less than 45, so load-more stays on. After page 3 there are 45 items and
                   // it turns off. A missing total counts as 0, which turns load-more off.
                   if (adapter.itemCount<(it.data?.total ?: 0))
                       smartrefreshLayout.setEnableLoadMore(true)
                   else
                       smartrefreshLayout.setEnableLoadMore(false)
               } catch (e: Exception) {
                   e.printStackTrace()
               }
           })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lazy adapter outlives the view, so its items are cleared here and a recreated view
        // starts empty.
        adapter.data.clear()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            page = 1
            loadOrders()
        }
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadOrders()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number goes up before the request, and onError lowers it again if the request
        // fails.
        page++
        loadOrders()
    }
}
