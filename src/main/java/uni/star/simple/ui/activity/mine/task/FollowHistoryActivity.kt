/*
 * Shows the list of followed live-room records, with a summary of how many there are and the
 * points earned from them. The activity overrides base-class hooks for the layout, the system
 * bars, the views and the data. initData binds the RecyclerView to the lazily created adapter and
 * then starts two independent requests. Each request's callback writes straight into the adapter
 * or into text views. Only the list request passes the loading dialog.
 */
package uni.star.simple.ui.activity.mine.task

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.FollowHistoryAdapter

class FollowHistoryActivity : BaseActivity() {

    /**
     * Created on first access in initData and kept for the activity's lifetime, so each later
     * setList replaces its contents rather than building a new adapter.
     */
    private val adapter by lazy { FollowHistoryAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_history
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // Passing the top bar to titleBar makes ImmersionBar pad it below the transparent status
        // bar. Dark font and icons keep the bars readable on the light colors.
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Neither request waits for the other, so the list and the summary may arrive in either
        // order.
        loadFollowHistory()
        loadStatistics()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack)!!.setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "任务关注历史"

        findViewById<RelativeLayout>(R.id.top)!!.setBackgroundColor(
            ContextCompat.getColor(baseContext, R.color.color_trans)
        )
    }

    /** 加载任务关注历史 */
    private fun loadFollowHistory() {
        // Page 1 with Int.MAX_VALUE as the page size asks for every record in a single page, so
        // this screen needs no paging.
        apiService().getAttentionLiveRoomList(1,Int.MAX_VALUE).subscribeCallback(
            this@FollowHistoryActivity, getLoadingDialog()
        ) {
            // When data or its list is null, the adapter keeps whatever it showed before.
            it.data?.let { data ->
                data.list?.let { list ->
                    adapter.setList(it.data?.list)
                }
            }
        }
    }

    /** 加载任务关注历史的统计信息 */
    private fun loadStatistics() {
        apiService().getAttentionLiveRoomStatistics().subscribeCallback(
            this@FollowHistoryActivity
        ) {
            // size is shown as a count followed by 个, and integral is placed inside the points
            // sentence. When data is null, both texts stay as the layout set them.
            it.data?.let {
                findViewById<TextView>(R.id.taskNumTv).text = "${it.size}个"
                findViewById<TextView>(R.id.totalIntegral).text = "获得了${it.integral}积分"
            }
        }
    }
}
