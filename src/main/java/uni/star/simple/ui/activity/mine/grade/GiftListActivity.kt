/*
 * Shows a paged gift-bag list inside a pull-to-refresh layout. initView registers this activity as
 * the refresh and load-more listener and starts an automatic refresh. onRefresh resets pageIndex
 * to 1 and onLoadMore advances it, and both then call loadList, which replaces the adapter's items
 * for page 1 and appends them for later pages. pageIndex is shared between the callbacks and the
 * response handler, and it is rolled back when a later page returns no list.
 */
package uni.star.simple.ui.activity.mine.grade

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.GiftListAdapter

class GiftListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_gift_list
    }

    /**
     * Page number of the latest request, starting at 1; it changes before the request is sent, and
     * the response handler reads it to choose between replacing and appending.
     */
    var pageIndex = 1
    var pageSize = 10
    private val adapter: GiftListAdapter by lazy {
        GiftListAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "轻奢礼包"
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // initData is empty, so the list is loaded only through the refresh and load-more
        // callbacks registered above.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incrementing first makes the request ask for the next page: after pages 1 and 2 this
        // sends 3, and loadList sets it back to 2 if page 3 brings no list, so the next pull asks
        // for 3 again.
        pageIndex++
        loadList()
    }

    override fun initData() {
    }

    private fun loadList() {
        // The first argument is the fixed value 2, and pageSize stays 10 for every page.
        apiService().getGiftBagListApi(2, pageIndex, pageSize).subscribeCallback(
            baseContext,
        ) { result ->
            try {
                // When data is null, the adapter is not updated, but the layout call still ends
                // the refresh or load more.
                if (result.data != null) {
                    // The branch reads pageIndex when the response arrives, not the value the
                    // request was sent with.
                    if (pageIndex == 1) {
                        adapter.setList(result.data?.list)
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    } else {
                        val list = result.data?.list
                        if (list != null) adapter.addData(list) else pageIndex--
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    }
                } else if (pageIndex == 1) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                } else {
                    pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
            } catch (e: Exception) {
                // Exceptions while applying a page are printed and dropped.
                e.printStackTrace()
            }
        }
    }

    /**
     * White bars with dark icons, and the top view padded below the status bar.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }
}
