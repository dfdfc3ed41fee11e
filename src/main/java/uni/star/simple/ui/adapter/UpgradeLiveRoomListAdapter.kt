/*
 * Binds each live-room record to a row and starts the room's detail screen with the record's id on
 * a tap; the adapter keeps no state of its own.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.TiktokLiveRoomDetailBean
import uni.star.simple.ui.activity.live.TiktokLiveRoomDetailActivity

/**
 * The upgrade live rooms: cover, host, whether live now and how many watch. A tap opens the room.
 */
class UpgradeLiveRoomListAdapter :
    BaseQuickAdapter<TiktokLiveRoomDetailBean, BaseViewHolder>(R.layout.listitem_upgrade_live_room_list) {

    override fun convert(holder: BaseViewHolder, item: TiktokLiveRoomDetailBean) {
        // A room without its own cover shows the host's picture instead.
        ImageLoader.loadRounded(item.liveCover ?: item.authorPic, holder.getView(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.nameTv, item.authorName)
        holder.setText(R.id.statusTv, if (item.isLive == 1) "直播中" else "已下播")
        // A missing count reads as 0 and a fractional one is cut down, so 12.7 shows as 12人在看.
        holder.setText(R.id.onlineTv, "${(item.onlineNum ?: 0.0).toLong()}人在看")
        holder.itemView.setOnSingleClickListener {
            context.startActivity(
                Intent(context, TiktokLiveRoomDetailActivity::class.java).putExtra("liveId", item.id)
            )
        }
    }
}
