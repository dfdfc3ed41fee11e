/*
 * Shows an upgrade screen with two lists: a paged goods list loaded by getUpgradeGoodsPageList and
 * a live room list loaded by getUpgradeLives. initView connects both RecyclerViews and makes this
 * fragment the SmartRefreshLayout listener, then starts a refresh. Pull-to-refresh resets pageNum
 * to 1 and reloads both lists, while load-more advances pageNum and appends the next goods page.
 * pageNum is the shared cursor between the two listener callbacks and loadGoodsPage.
 */
package uni.star.simple.ui.activity.mine.grade.upgrade

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.TiktokLiveRoomDetailBean
import uni.star.simple.ui.adapter.MemberUpgradeOneAdapter
import uni.star.simple.ui.adapter.UpgradeLiveRoomListAdapter

class MemberUpgradeOneFragment : BaseFragment(), OnLoadMoreListener,
    OnRefreshListener {


    override fun getLayoutId(): Int {
        return R.layout.fragment_member_upgrade_one
    }

    /**
     * Created on first access in initView, when it is attached to the goods RecyclerView; the same
     * instance then receives every page.
     */
    private val adapter: MemberUpgradeOneAdapter by lazy {
        MemberUpgradeOneAdapter()
    }
    private val liveRoomAdapter: UpgradeLiveRoomListAdapter by lazy {
        UpgradeLiveRoomListAdapter()
    }

    /**
     * Filled from the "item" argument in initView.
     */
    var giftType: GiftTypeBean? = null
    /**
     * Last room list returned by getUpgradeLives; updateLiveRooms pushes it into liveRoomAdapter.
     */
    var liveRooms: List<TiktokLiveRoomDetailBean>? = null
    /**
     * 1-based page that loadGoodsPage requests next; reset to 1 on refresh and raised by one on
     * each load-more, so after two load-mores it is 3.
     */
    var pageNum = 1
    /**
     * Sent with every goods request; only an empty page, not a short one, turns load-more off.
     */
    var pageSize = 10

    /**
     * Builds a separate fragment rather than configuring this one: the GiftTypeBean goes into that
     * fragment's arguments under "item", and its initView reads it back.
     */
    fun newInstance(
        item: GiftTypeBean?,
    ): MemberUpgradeOneFragment {
        val newFragment = MemberUpgradeOneFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        newFragment.arguments = bundle
        return newFragment
    }

    override fun initView() {
        giftType = arguments?.getSerializable("item") as GiftTypeBean?

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
            adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerviewLiveRoom).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewLiveRoom).adapter =
            liveRoomAdapter

        // This fragment handles both gestures through onRefresh and onLoadMore below.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .setOnLoadMoreListener(this)

        // autoRefresh plays the refresh animation and leads into onRefresh, which fetches page 1;
        // loadUpgradeLives is also called directly.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .autoRefresh()
        loadUpgradeLives()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting before loadGoodsPage makes the request page 1, so the response replaces the
        // list instead of appending to it.
        pageNum = 1
        loadGoodsPage()
        loadUpgradeLives()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request so loadGoodsPage asks for the following page, e.g. 1
        // becomes 2 after the first load-more.
        pageNum += 1
        loadGoodsPage()
    }

    private fun loadGoodsPage() {
        // Captured now so the response branch depends on the page actually sent, even if pageNum
        // changes while the call is pending.
        val requestPage = pageNum
        apiService().getUpgradeGoodsPageList(requestPage, pageSize).subscribeCallback(
            context
        ) {

            // requestPage is the page number that was sent with this request.
            try {
                // Page 1 closes the refresh header and replaces the whole list; later pages close
                // the load-more footer and append.
                if (requestPage == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .finishRefresh()
                    adapter!!.setList(it.data?.list)

                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .finishLoadMore()
                    // With a null list the !! throws after finishLoadMore has run, so the footer
                    // still closes and the catch below takes the exception.
                    adapter!!.addData(
                        it.data?.list!!
                    )
                }
                // A null list throws here and is caught below. The value passed to setEnableLoadMore follows
                // whether this page returned any items.
                if (it.data?.list!!.isNotEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .setEnableLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .setEnableLoadMore(false)
                }

            } catch (e: Exception) {
                // Any exception, including one from requireView if the view is gone when the
                // response arrives, is printed and otherwise ignored.
                e.printStackTrace()
            }
        }
    }

    private fun loadUpgradeLives() {
        // requireContext throws if the fragment is not attached when this runs.
        requireContext().let { it1 ->
            apiService().getUpgradeLives().subscribeCallback(
                it1
            ) {
                // A null list is stored here but skipped by updateLiveRooms, so the rooms already
                // shown stay on screen.
                liveRooms = it.data?.list

                updateLiveRooms()
            }
        }
    }

    private fun updateLiveRooms() {
        if (liveRooms == null) {
            return
        }
        liveRoomAdapter.setList(liveRooms)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
