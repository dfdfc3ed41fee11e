/*
 * Lists the messages of one category, passed in as a MessageBean under "item", and pages through
 * getMessageApi using pull-to-refresh and load-more. page is shared state: refresh resets it to 1,
 * load-more raises it before the request, and a failed later page steps it back. loadMessages
 * reads page to decide whether to replace or append adapter data and which indicator to finish.
 * Tapping an item sends a mark-read request and at once opens a detail, native or web screen
 * chosen by the item's type. When that request succeeds, it posts "bus_key_refresh_message" and
 * reloads from page 1.
 */
package uni.star.simple.ui.activity.home.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import okhttp3.RequestBody.Companion.toRequestBody

import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MessageBean
import uni.star.simple.net.bean.MessageItemBean
import uni.star.simple.ui.adapter.MessageListAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class MessageListActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener,
    MessageListAdapter.OnItemClickListener2 {
    /**
     * Created on first access, which is the adapter assignment in initData.
     */
    private val adapter:MessageListAdapter by lazy { MessageListAdapter() }
    var message: MessageBean? = null
    /**
     * page is 1-based, and each request asks for pageSize items.
     */
    var page = 1
    var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener(this)
        loadMessages()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Null when the extra is missing. The title is then empty, and the request id becomes the
        // text "null".
        message = intent.getSerializableExtra("item") as MessageBean?
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = message?.name
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadMessages()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request. If that page fails, the error path decrements it again,
        // so the next load-more retries the same page.
        page++
        loadMessages()
    }

    private fun loadMessages() {
        apiService()
            .getMessageApi(message?.id.toString(),page,pageSize)
            .subscribeCallback(baseContext, onError = {
                try {
                    // a failed first page shows the empty view
                    if (page==1){
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility= View.VISIBLE
                        AppUtils.setEmptyView(this,
                            findViewById<TextView>(R.id.emptyTv), R.mipmap.no_message, R.string.empty_no_message)
                        findViewById<RecyclerView>(R.id.recyclerview).visibility= View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()
                    } else {
                        // For example, a load-more from 2 to 3 that fails leaves page at 2.
                        // finishLoadMore(false) ends the indicator as failed.
                        page--
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    // Failures while updating views are printed and swallowed. Errors on later
                    // pages stop the load-more and step the page back.
                    e.printStackTrace()
                }
            }) {
                try {
                    if (page==1){
                        // A null list throws here and is caught below, so the views and adapter
                        // stay as they were.
                        if (it.data?.list!!.isEmpty()){
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility= View.VISIBLE
                            AppUtils.setEmptyView(this,
                                findViewById<TextView>(R.id.emptyTv), R.mipmap.no_message, R.string.empty_no_message)
                            findViewById<RecyclerView>(R.id.recyclerview).visibility= View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility= View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility= View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        // Page 1 replaces all adapter contents, so a refresh drops rows loaded
                        // from later pages.
                        adapter.setList(it.data?.list)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        // Later pages are appended after the rows already shown.
                        adapter.addData(it.data?.list!!)
                    }
                    // more pages remain while fewer items than the total are shown
                    if (adapter.itemCount < it.data?.total!!){
                        // With a total of 25 and pageSize 10, the adapter holds 20 after page 2,
                        // so load-more stays on. Page 3 brings it to 25 and turns load-more off. A
                        // null total throws and is caught.
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }


    override fun onItemClick(item: MessageItemBean?) {
          // Sent before the type check, so every tapped item is marked read. Types other than 1, 2
          // and 3 do nothing else.
          markRead(item?.id.toString())
        when(item?.type){
            1->{
                // The detail screen reads this id under "messageId".
                startActivity(Intent(this,MessageDetailActivity::class.java)
                    .putExtra("messageId",item?.id))
            }
            2->{
                // A null link opens nothing, after the read request has already
                // gone out.
                item?.androidLink?.let { AppUtils.openNativePage(this, it) }
            }
            3->{
                // A null or empty extras shows a toast and opens nothing, after the read request
                // has already gone out.
                if (item?.extras.isNullOrEmpty()){
                    ToastUtils.showToast("外部链接为空")
                    return
                }
                // WebActivity gets the item title and uses extras as the URL.
                startActivity(Intent(this, WebActivity::class.java)
                    .putExtra("title",item?.title)
                    .putExtra("url",item?.extras))

            }
        }
    }

    private fun markRead(id: String) {
        // The id itself is the request body, typed with LoginManager.jsonMediaType.
        val jsonBody = id.toRequestBody(LoginManager.jsonMediaType)
        // The success lambda notifies other listeners with a null payload, then reloads from page
        // 1. Any further pages loaded before are replaced, which shows the updated read state.
        apiService().updateMessageUnRead(jsonBody).subscribeCallback(this, getLoadingDialog()) {
                LiveEventBus.get<Any>("bus_key_refresh_message").post(null)
                page = 1
                loadMessages()
            }
    }
}
