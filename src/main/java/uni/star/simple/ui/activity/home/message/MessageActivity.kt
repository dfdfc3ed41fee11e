/*
 * Lists the user's messages in a RecyclerView. The list is loaded when the screen opens and again
 * each time the "bus_key_refresh_message" event is posted on LiveEventBus. Tapping a row opens
 * MessageListActivity with that row's item. The header button sends a mark-read request and, on
 * success, posts the same event, so the list reloads through the observer set up in initData.
 */
package uni.star.simple.ui.activity.home.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.android.synthetic.main.activity_message.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.MessageAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.LoginManager

class MessageActivity : BaseActivity(), OnItemClickListener {
    /**
     * One adapter is used by the list setup, the loading callback and the click lookup.
     */
    private val adapter: MessageAdapter by lazy { MessageAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_home_message")
        ivBack.setOnSingleClickListener {
            finish()
        }
        nextTv.setOnSingleClickListener {
            // The result is not handled here; the list updates through the refresh event posted on
            // success.
            markMessagesRead("")
        }
        titleTv.text = "消息中心"

        nextTv.text = "全部已读"
        val drawable = ContextCompat.getDrawable(baseContext, R.mipmap.all_read)
        // The icon is drawn on the start side of the text at its intrinsic size.
        nextTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener(this)
        loadMessages()
        // The observer is bound to this activity's lifecycle and also reacts to the same event
        // posted from other screens.
        LiveEventBus.get<Any>("bus_key_refresh_message").observe(this) {
            loadMessages()
        }
    }

    private fun loadMessages() {
        apiService().getMessageListApi().subscribeCallback(this, getLoadingDialog()) {
            // A null list leaves the current rows unchanged instead of clearing them.
            if (it.list != null) {
                adapter.setList(it.list)
            }
        }
    }

    private fun markMessagesRead(messages: String) {
        // The given string is sent as the raw request body, with the content type from LoginManager.
        val body = messages.toRequestBody(LoginManager.jsonMediaType)
        apiService().updateMessageUnRead(body).subscribeCallback(this, getLoadingDialog()) {
            // This post reaches the observer in initData, which calls loadMessages again.
            LiveEventBus.get<Any>("bus_key_refresh_message").post(null)
        }
    }

    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The item at the tapped position is passed under the "item" extra.
        startActivity(Intent(baseContext, MessageListActivity::class.java).putExtra("item", adapter.getItem(i)))
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Unlike the market screen, the navigation bar icons are also dark here.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }
}
