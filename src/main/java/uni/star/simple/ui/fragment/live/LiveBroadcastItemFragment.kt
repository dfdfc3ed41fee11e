/*
 * Shows one category of live rooms as a paged list with pull-to-refresh and load-more, and opens a
 * room's detail screen when a row is tapped. initView reads the room type from the arguments,
 * wires the refresh layout and list, and calls autoRefresh, which runs onRefresh and so the first
 * request. onRefresh and onLoadMore only set page and call requestList, which sends the room type
 * id, page and pageSize to getLiveListApi. Its callbacks replace or append adapter rows, switch
 * between the list and the empty layout, and decide whether another page may be loaded. The page
 * field is the state shared between these calls and the callbacks.
 */
package uni.star.simple.ui.fragment.live

import android.content.Intent
import android.os.Bundle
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
import uni.star.simple.net.bean.LiveRoomTypeBean
import uni.star.simple.ui.activity.live.LiveDetailActivity
import uni.star.simple.ui.adapter.LiveBroadcastAdapter
import uni.star.simple.util.AppUtils

/**
 * 直播页面
 */
class LiveBroadcastItemFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,
    com.chad.library.adapter.base.listener.OnItemClickListener {

    /**
     * Set only from the "item" argument in initView; its id chooses the type filter sent with
     * every request.
     */
    var roomType: LiveRoomTypeBean? = null
    /**
     * The 1-based page number: onRefresh resets it to 1, onLoadMore raises it, and the error
     * callback lowers it again, so after a failed load-more it names the last page that did load.
     */
    var page: Int? = 1
    /**
     * Sent with every request as the page size; it is not changed anywhere here.
     */
    var pageSize: Int? = 20

    /**
     * Created on first use in initView and kept for the fragment's lifetime, so setList and
     * addData in the callbacks act on the rows being shown.
     */
    private val adapter by lazy { LiveBroadcastAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_broadcast_item
    }

    override fun initView() {
        // The key must match the one newInstance writes, or roomType stays null.
        roomType = arguments?.getSerializable("item") as LiveRoomTypeBean?
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // This runs after the listener and adapter are attached, so the onRefresh it triggers has
        // a list to fill.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        adapter.setOnItemClickListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 makes onNext replace the rows instead of appending.
        page = 1
        requestList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page advances before the request and is rolled back on failure, so a retry asks
        // for the same page.
        page = page?.plus(1)
        requestList()
    }

    private fun requestList() {
        // a room type id of -1 sends an empty type filter
        apiService().getLiveListApi("", if (roomType?.id == -1) "" else "${roomType?.id}", "", page, pageSize).subscribeCallback(context, onError = {
            try {
                // A failed first page leaves nothing to show, so the empty placeholder replaces
                // the list and both indicators are stopped, whichever one is running.
                if (page == 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                        .visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        requireContext(),
                        requireView().findViewById<TextView>(R.id.emptyTv),
                        R.mipmap.no_live_goods,
                        R.string.empty_no_live_room
                    )
                    requireView().findViewById<RecyclerView>(R.id.recyclerview)
                        .visibility = View.GONE
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } else {
                    // A failed later page undoes the increment from onLoadMore;
                    // finishLoadMore(false) ends the indicator as failed and keeps the rows
                    // already loaded.
                    page = page?.minus(1)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore(false)
                }
            } catch (e: Exception) {
                // Exceptions thrown in the callback, such as from requireView once the view is
                // gone, are caught and printed here.
                e.printStackTrace()
            }
        }, onNext = {
            try {
                // Any page above 1 comes from load-more, so the new rows are appended after the
                // existing ones.
                if (page != 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                } else {
                    // Only an empty first page shows the placeholder; the list then replaces
                    // whatever rows an earlier refresh left.
                    if (it.data?.list!!.isEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                            .visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            requireView().findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_live_goods,
                            R.string.empty_no_live_room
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
                }

                // With total 45 and pageSize 20, the count is 20 after page 1 and 40 after page 2,
                // so setEnableLoadMore gets true; after page 3 it is 45, so setEnableLoadMore gets
                // false.
                if (adapter.itemCount < it.data?.total!!) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is looked up in this fragment's adapter by position, and its id is passed under
        // "roomId".
        startActivity(Intent(context, LiveDetailActivity::class.java).putExtra("roomId", this.adapter.getItem(position)?.id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An instance method, so it needs an existing fragment; the new fragment reads the item back
     * in initView.
     */
    fun newInstance(item: LiveRoomTypeBean?): LiveBroadcastItemFragment {
        // The room type goes into the arguments under "item", the key initView reads.
        val fragment = LiveBroadcastItemFragment()
        val args = Bundle().apply {
            putSerializable("item", item)
        }
        fragment.arguments = args
        return fragment
    }

}
