/*
 * Shows the Mine tab's tools and holds the live-room settle-in check. convert hands each row to
 * ToolItemClickAction together with this adapter, so the action can call back into
 * openLiveSettleIn. That method asks getLiveRoomJoin through subscribeCallback, passing
 * loadingDialog, and picks the screen from whether the response carries data.
 */
package uni.star.simple.ui.adapter

import android.app.Dialog
import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.ui.LoadingDialog
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ToolsBean
import uni.star.simple.ui.activity.mine.settled.LiveSettlemenStatusActivity
import uni.star.simple.ui.activity.mine.settled.LiveSettlementActivity

/**
 * The Mine tab's tools grid: an icon and a name each; a tap runs ToolItemClickAction.
 */
class MyToolsAdapter : BaseQuickAdapter<ToolsBean, BaseViewHolder>(R.layout.listitem_tool) {

    /**
     * Created on first access, so context is read only then; the same dialog instance serves every
     * later request.
     */
    val loadingDialog: Dialog by lazy { LoadingDialog(context) }

    override fun convert(holder: BaseViewHolder, item: ToolsBean) {
        // icon is a drawable resource id; a null one skips setImageResource.
        item.icon?.let { holder.getView<ImageView>(R.id.toolIv).setImageResource(it) }
        holder.setText(R.id.toolNameTv, item.name)
        holder.itemView.setOnSingleClickListener(click = ToolItemClickAction(this, item))
    }

    /** A member who has applied sees the application's status; otherwise the form. */
    fun openLiveSettleIn() {
        // Only the callback's data field decides the screen; no other part of the response is read
        // here.
        apiService().getLiveRoomJoin().subscribeCallback(context, loadingDialog) {
            if (it.data == null) {
                context.startActivity(Intent(context, LiveSettlementActivity::class.java))
            } else {
                context.startActivity(Intent(context, LiveSettlemenStatusActivity::class.java))
            }
        }
    }
}
