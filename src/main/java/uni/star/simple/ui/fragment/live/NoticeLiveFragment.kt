/*
 * Shows a paged list of live entries with pull-to-refresh, load-more and a tap that opens the room
 * detail screen. Unlike LiveBroadcastItemFragment it sends no room type filter and passes "0" as
 * the third filter argument. It follows the same flow: initView wires the layout and calls
 * autoRefresh, onRefresh and onLoadMore set page and call requestList, and the callbacks fill the
 * adapter and turn load-more on or off by comparing the row count with the reported total.
 */
package uni.star.simple.ui.fragment.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.live.LiveDetailActivity
import uni.star.simple.ui.adapter.NoticeLiveAdapter
import uni.star.simple.util.AppUtils

class NoticeLiveFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,
    com.chad.library.adapter.base.listener.OnItemClickListener {

    /**
     * The 1-based page number read by both callbacks: page 1 means a refresh whose rows replace
     * the list, any higher page means load-more.
     */
    var page = 1
    var pageSize = 20

    /**
     * Created on first use in initView and kept, so every callback updates the same list.
     */
    private val adapter by lazy { NoticeLiveAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice_live
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener(this)
        // Started last, after the listeners and adapter are set, so the first result fills this
        // adapter and its rows respond to taps.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes onNext replace the rows and the error callback show the
        // placeholder.
        page = 1
        requestList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A failed request undoes this increment in the error callback.
        page++
        requestList()
    }

    private fun requestList() {
        // The arguments go in by position: no type filter in the second and "0" in the third.
        apiService().getLiveListApi("", "", "0", page, pageSize).subscribeCallback(context, onError = {
            if (page == 1) {
                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_live_pro)
                requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            } else {
                page--
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
        }, onNext = {
            if (page == 1) {
                // An empty first page shows the placeholder with this fragment's own message; any
                // rows show the list and hide the placeholder.
                if (it.data?.list!!.isEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                        .visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        requireContext(),
                        requireView().findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_live_goods,
                        R.string.empty_no_live_pro
                    )
                    requireView().findViewById<RecyclerView>(R.id.recyclerview)
                        .visibility = View.GONE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                        .visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview)
                        .visibility = View.VISIBLE
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                adapter.setList(it.data?.list)
            } else {
                // A later page ends the load-more indicator and appends its rows to the ones
                // already shown.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                adapter.addData(it.data?.list!!)
            }

            if (adapter.itemCount < it.data?.total!!) {
                // With total 30 and pageSize 20, page 1 leaves 20 rows, below 30, so load-more
                // stays on; page 2 adds 10 for 30, not below 30, so it is switched off.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                    .setEnableLoadMore(false)
            }
        })
    }

    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped row's id is looked up in this fragment's adapter and sent under "roomId".
        startActivity(Intent(context, LiveDetailActivity::class.java).putExtra("roomId", this.adapter.getItem(position)?.id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
