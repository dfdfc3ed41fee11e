/*
 * Shows a page-by-page list of exchange products for the goods type passed in as the "state"
 * argument. initView wires up the refresh layout and the list, then calls autoRefresh, which
 * reaches onRefresh. onRefresh and onLoadMore set pageNum and call loadData, whose callbacks
 * either replace or append the adapter data and switch between the list and the empty view.
 * pageNum is the state these calls share: it is reset to 1 on refresh, advanced on load-more, and
 * stepped back when a later page fails.
 */
package uni.star.simple.ui.fragment.market

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.ZeroItemAdapter
import uni.star.simple.util.AppUtils

class ZeroItemFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Built on first access with state!!, so state must be assigned before the adapter is first
     * touched, or the initializer throws.
     */
    private val adapter: ZeroItemAdapter by lazy { ZeroItemAdapter(state!!) }

    /**
     * The page currently being requested. A value of 1 marks the first page, which replaces the
     * list instead of appending to it.
     */
    var pageNum: Int? = 1
    var pageSize: Int? = 20
    private var state: Int? = 1

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    /**
     * Requests page pageNum of size pageSize for the current state, with an empty name filter.
     * Each callback checks pageNum as it stands at callback time to pick its branch.
     */
    private fun loadData() {

                apiService().getExChangeProductListApi(
                        goodType = state.toString(),
                        goodsName = "",
                        pageNo = pageNum,
                        pageSize = pageSize
                ).subscribeCallback(
                context,
                onError = {
                    // a failed first page shows the empty view
                    try {
                        if (pageNum == 1) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(requireContext(), requireView().findViewById(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        } else {
                            // Steps the page back so the next load-more asks for the same page
                            // again. For example, if page 3 fails, pageNum returns to 2 and the
                            // next onLoadMore requests 3. finishLoadMore(false) reports the
                            // attempt as failed.
                            pageNum = pageNum?.minus(1)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore(false)
                        }
                    }catch (e:Exception){e.printStackTrace()}
                }
        ) { msg ->
            try{
                // Any page other than the first, including a null pageNum, is appended. The first
                // page replaces the data and decides between the list and the empty view.
                if (pageNum == null || pageNum != 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(msg.data?.list!!)
                } else {

                    if (msg.data?.list!!.isEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), requireView().findViewById(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()

                    adapter.setList(msg.data?.list)
                }

                // Load-more stays on while fewer items are shown than the server total. For
                // example, with a total of 45 and pageSize 20, it stays on after 20 and 40 items
                // and turns off once page 3 brings the count to 45.
                if(adapter.itemCount<msg.data?.total!!){
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }else{
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
            }catch (e:Exception){e.printStackTrace()}


        }
    }

    override fun initView() {
        // Must run before the adapter is attached below, because the lazy adapter reads state.
        state = arguments?.getInt("state")

        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Starts a refresh, which calls onRefresh through the listener set above and so loads page
        // 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()

        // Observed with this fragment as lifecycle owner, so each login success reloads from page
        // 1.
        LiveEventBus.get<Any>("login_success").observe(this, Observer<Any> {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        })

    }

    /**
     * Called on a throwaway instance. It returns a fresh fragment whose "state" argument initView
     * later reads with getInt.
     */
    fun newInstance(state: Int?): ZeroItemFragment {
        val fragment = ZeroItemFragment()
        val bundle = Bundle()
        bundle.putSerializable("state", state)
        fragment.arguments = bundle
        return fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum = pageNum?.plus(1)
        loadData()
    }

}
