/*
 * Searches live rooms by the text typed in the search field and shows the results in a paged list
 * with pull-to-refresh. The search button, pull-to-refresh and load-more each set the page counter
 * and then call requestLiveRooms, the only place a request is made and its result applied. The
 * page counter and the remembered query are shared state: page 1 rereads the query and replaces
 * the list, while later pages reuse the stored query and append. Each response switches between
 * the empty view and the list, ends the refresh or load-more indicator, and enables load-more only
 * while fewer items are shown than the server's total.
 */
package uni.star.simple.ui.activity.home.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.TiktokLiveRoomAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

class TiktokLiveRoomSearchResultActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * One-based page counter, set by every entry point before requestLiveRooms runs.
     */
    var page = 1
    var pageSize = 10
    /**
     * Query sent with every page; it is overwritten only when page 1 is requested.
     */
    private var authorName = ""
    /**
     * Lazy so that the instance attached to the RecyclerView in initView is the same one the
     * response callback updates.
     */
    private val adapter: TiktokLiveRoomAdapter by lazy {
        TiktokLiveRoomAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_liveroom_search_result
    }


    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<ConstraintLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        findViewById<CommonShapeButton>(R.id.search)
            .setOnSingleClickListener{
                val searchStr = findViewById<EditText>(R.id.editSearch).text.toString()
                // An empty field is rejected with a toast here, so the button never starts a
                // search without text.
                if (searchStr.isEmpty()){
                    ToastUtils.showToast("请输入直播间名称")
                    return@setOnSingleClickListener
                }
                // Resetting to 1 makes requestLiveRooms reread the field and replace the list
                // rather than append to it.
                page = 1
                requestLiveRooms()
            }
        AppUtils.enableEditFocus(this, findViewById(R.id.editSearch))
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_live_search")
        // Both gestures are routed to this activity's onRefresh and onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(this@TiktokLiveRoomSearchResultActivity)
            adapter = this@TiktokLiveRoomSearchResultActivity.adapter
        }
        findViewById<ImageView>(R.id.back).setOnSingleClickListener { _ ->
            finish()
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        requestLiveRooms()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request is sent; the error branch rolls it back if the page fails.
        page++
        requestLiveRooms()
    }

    /**
     * The nickname is read from the field for page 1 and reused by load-more, so later pages
     * belong to the same query.
     */
    private fun requestLiveRooms() {
        if (page == 1) authorName = findViewById<EditText>(R.id.editSearch).text.toString()
        apiService().getLiveRoomListApi(
            isRecommend = 0,
            liveCategoryFirstId = "",
            authorName = authorName,
            page,
            pageSize
        ).subscribeCallback(this,
            onError = {
                try {
                    // A failed first page has no earlier results to keep, so the empty view
                    // replaces the list and both indicators are stopped.
                    if (page == 1) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById(R.id.emptyTv),
                            R.mipmap.no_live_goods,
                            R.string.empty_no_live_room
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } else {
                        // Rollback keeps the counter on the last loaded page. For example, if page
                        // 3 fails, page returns to 2, and the next load-more asks for page 3
                        // again.
                        page--
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        ) {
            try {
                if (page == 1) {
                    // A missing data or list throws here and is caught below, which skips the rest
                    // of this update.
                    val list = it.data?.list!!
                    if (list.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_live_goods,
                            R.string.empty_no_live_room
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // setList replaces all contents, so a new search or refresh discards earlier
                    // pages.
                    adapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Appends after the rows already shown, keeping the earlier pages.
                    adapter.addData(it.data?.list!!)
                }
                // With pageSize 10 and a total of 25, the item count goes 10, then 20, then 25.
                // Load-more stays enabled after the first two pages and is turned off once 25 is
                // not less than 25.
                if (adapter.itemCount < it.data?.total!!) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
