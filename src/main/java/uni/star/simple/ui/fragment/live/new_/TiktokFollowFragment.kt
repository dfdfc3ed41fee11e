/*
 * Shows a two-column, paged grid of followed live rooms inside a pull-to-refresh layout. A refresh
 * sets page to 1 and a load-more raises it, and both then call loadData. loadData replaces the
 * list on page 1 and appends on later pages, switches between the empty view and the grid, and
 * enables load-more only while rows are still missing. A refresh starts on its own when the user
 * is already logged in, and again on the "login_success" or "bus_key_refresh_liveroom_follow" bus
 * events.
 */
package uni.star.simple.ui.fragment.live.new_

import androidx.core.view.isVisible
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
import uni.star.simple.ui.adapter.TiktokFollowAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * 关注直播页列表
 */
class TiktokFollowFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * The page is counted from 1. It is changed by onRefresh and onLoadMore before loadData reads
     * it, and the error path steps it back.
     */
    var page = 1
    var pageSize = 20   //每页条数
    private val adapter: TiktokFollowAdapter by lazy {
        TiktokFollowAdapter()
    }

    override fun getLayoutId() = R.layout.fragment_follow_live

    override fun initView() {
        // The listeners are set before autoRefresh below, so the automatic refresh reaches
        // onRefresh and loads the first page.
        smartrefreshLayout.setOnRefreshListener(this)
        recyclerview.layoutManager = GridLayoutManager(context, 2)
        recyclerview.adapter = adapter
        smartrefreshLayout.setOnLoadMoreListener(this)

        //登录 通知刷新
        if (LoginManager.isLoggedIn()) {
            //自动刷新
            smartrefreshLayout.autoRefresh()
        }  //登录成功
        // observe(this) ties both bus observers to this fragment's lifecycle.
        LiveEventBus
            .get<Any>("login_success")
            .observe(this) {
                smartrefreshLayout.autoRefresh()
            }
        LiveEventBus
            .get<String>("bus_key_refresh_liveroom_follow")
            .observe(this) {
                smartrefreshLayout.autoRefresh()
            }
    }


    private fun loadData() {
        apiService().getLiveRoomFollowListApi(page, pageSize).subscribeCallback(context, onError = {
            try {
                // Only a failure on page 1 shows the empty state; failures on later pages end the
                // load-more and step the page back.
                if (page == 1) {
                    emptyLayout.isVisible = true
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_collection, R.string.empty_no_follow_liveroom)
                    recyclerview.isVisible = false
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    page--
                    smartrefreshLayout.finishLoadMore(false)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }) {
            try {
                if (page == 1) {
                    // If the first page is empty, the empty layout replaces the grid.
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.isVisible = true
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_collection, R.string.empty_no_follow_liveroom)
                        recyclerview.isVisible = false
                    } else {
                        emptyLayout.isVisible = false
                        recyclerview.isVisible = true
                    }
                    smartrefreshLayout.finishRefresh()
                    // setList replaces all rows, so a refresh drops pages that were appended
                    // earlier.
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    // On later pages the new rows are added after the existing ones.
                    adapter.addData(it.data?.list!!)
                }
                // Load-more stays enabled while fewer rows are shown than the server total. With a
                // total of 45, rows grow 20, 40, 45, and load-more is turned off after the third
                // page.
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Every refresh starts again from the first page.
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request, so a failed load-more has to undo it in the
        // onError handler.
        page++
        loadData()
    }


}
