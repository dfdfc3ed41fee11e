/*
 * Shows a bottom-anchored dialog that lists live rooms fetched from the API and reports a follow
 * for the one the user picks. Tapping a room stores it in selectedItem, copies its jump address to
 * the clipboard and opens an external app. The follow report is not sent on tap: it waits for an
 * event on the "bus_key_follow_douyin" bus key. When that event arrives while the dialog is
 * showing, followDouyin sends the stored room id, clears the selection, reloads the list and calls
 * successFun. Every request shows the same lazily created loading dialog.
 */
package uni.star.simple.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.ui.LoadingDialog
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.TiktokLiveRoomBean
import uni.star.simple.util.AppUtils
import uni.star.simple.ui.activity.mine.task.FollowHistoryActivity
import uni.star.simple.ui.adapter.FollowLiveRoomAdapter

/**
 * successFun defaults to null and runs only inside the success callback of the follow request.
 */
class FollowLiveRoomDialog(private val activity: FragmentActivity, private val successFun: (() -> Unit)? = null) : BaseDialog(activity, R.style.BottomStyleDialog),
    FollowLiveRoomAdapter.OnLiveRoomClickListener {
    private val progressDialog: LoadingDialog by lazy { LoadingDialog(context) }
    private val adapter: FollowLiveRoomAdapter by lazy {
        FollowLiveRoomAdapter()
    }
    /**
     * Set on every room tap, even to null. It is cleared only after a follow report succeeds, so a
     * plain reload keeps it.
     */
    var selectedItem: TiktokLiveRoomBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_follow_liveroom)
        window?.attributes?.apply {
            this.dimAmount = 0.7f
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.gravity = Gravity.BOTTOM
        }

        // The history screen is started with the dialog's context, and the dialog is then
        // dismissed.
        findViewById<TextView>(R.id.followHistory).setOnSingleClickListener{
            context.startActivity(Intent(context, FollowHistoryActivity::class.java))
            dismiss()
        }
        // Reloads the full list from the API, which replaces the adapter's items.
        findViewById<TextView>(R.id.changeTv).setOnSingleClickListener {
            loadLiveRooms()
        }

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setClickListener(this)

        // Reports the follow of the selected live room once the follow event arrives
        LiveEventBus.get<Any>("bus_key_follow_douyin").observe(activity, Observer {
            // This observer is tied to the activity's lifecycle, not the dialog's, so events that
            // arrive after dismiss or with no room selected are ignored.
            if (isShowing && selectedItem != null) {
                // The id is passed as text, and the request's success handler then clears
                // selectedItem and reloads the list.
                followDouyin(selectedItem?.id.toString())
            }
        })


    }

    override fun show() {
        super.show()
        // Loading after super.show() lets onCreate attach the adapter first, on the first show.
        // The list is fetched again on every show.
        loadLiveRooms()
    }

    override fun onLiveRoomClick(item: TiktokLiveRoomBean?) {
        selectedItem = item
        // The copy runs before the install check, so the clipboard changes even when the app is
        // missing.
        AppUtils.copyToClipboard(context, item?.jumpAddressOfLiveBroadca.toString())
        if (AppUtils.isAppInstalled(context, "com.ss.android.ugc.aweme")) {
            val launchIntent: Intent? = context.packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme")
            // Assigning flags replaces any flags the launch intent already carried.
            launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(launchIntent)
        } else {
            ToastUtils.showToast("未安装抖音APP")
        }

    }


    private fun loadLiveRooms() {
        apiService().getAllTiktokLiveRoom().subscribeCallback(context, progressDialog) {
            // If the list is null, the adapter keeps whatever items it already shows.
            if (it.list != null) {
                adapter.setList(it.list)
            }
        }
    }

    private fun followDouyin(liveRoomId: String) {
        apiService().getDouYinAttention(liveRoomId).subscribeCallback(context, progressDialog) {
            // The selection is cleared before reloading, so a later bus event sends nothing until
            // another room is tapped.
            selectedItem = null
            loadLiveRooms()
            successFun?.invoke()
        }
    }

}
