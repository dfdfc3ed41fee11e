/*
 * Shows a paged two-column grid of followed live rooms, driven by a SmartRefreshLayout.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both then call loadFollowList.
 * A response replaces the list on page 1 and appends to it on later pages. Load-more stays enabled
 * only while fewer items are shown than the server's total. A refresh is also started on login and
 * when the follow-refresh bus event arrives.
 */
package uni.star.simple.ui.fragment.live

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_follow_live.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.FollowLiveAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class FollowLiveFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    private val adapter by lazy { FollowLiveAdapter() }

    /**
     * Page number of the latest request; it starts at 1 and is rolled back by one when a load-more
     * request fails.
     */
    var page = 1
    /**
     * Number of items asked for per request, so one load-more adds at most this many items.
     */
    var pageSize = 20

    private fun loadFollowList() {
        apiService().getFollowListApi(page, pageSize).subscribeCallback(
            context,
            onError = {
                try {
                    // A failed first page shows the empty view and ends both the refresh and
                    // load-more animations, whichever of the two started the request.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_collection,R.string.empty_no_brand)
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        // Undoes the increment made in onLoadMore so that the next load-more asks
                        // for the same page again; for example, a failure on page 3 leaves page at
                        // 2.
                        page -= 1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            onNext = {
                try {
                    if (page == 1) {
                        // A null data or list throws on the !! operator, and the catch below logs
                        // it.
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(requireContext(),emptyTv,R.mipmap.no_collection,R.string.empty_no_brand)

                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // setList replaces the earlier items, so a refresh drops every page that
                        // was loaded before it.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }
                    // more pages remain while fewer items than the total are shown
                    if (adapter.itemCount< it.data?.total!!){
                        // With a total of 45 and pageSize 20, load-more stays on after 20 and 40
                        // items are shown and is switched off once 45 are shown.
                        smartrefreshLayout.setEnableLoadMore(true)
                    }else{
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    override fun initView() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = GridLayoutManager(context, 2)
        recyclerview.adapter = adapter
        // Only a logged-in user gets an automatic first load; otherwise the list waits for the
        // login_success event.
        if (LoginManager.isLoggedIn()){
            smartrefreshLayout.autoRefresh()
        }
        // Both bus observers are bound to this fragment's lifecycle and go through autoRefresh,
        // which runs onRefresh and so resets page to 1.
        LiveEventBus.get<Any>("login_success").observe(this, Observer {
            smartrefreshLayout.autoRefresh()
        })
        LiveEventBus.get<String>("bus_key_refresh_liveroom_follow").observe(this, Observer {
            smartrefreshLayout.autoRefresh()
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadFollowList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        loadFollowList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_follow_live
    }
}
