package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.HomeLiveRoomListBean
import uni.star.simple.ui.activity.live.TiktokLiveRoomDetailActivity

/**
 * Douyin live rooms, one row each: cover, author, fans and viewers, whether the room is live and
 * how many goods it carries. A row opens the room's detail screen.
 */
class TiktokLiveRoomAdapter :
    BaseQuickAdapter<HomeLiveRoomListBean, BaseViewHolder>(R.layout.listitem_tiktok_live_room) {

    override fun convert(holder: BaseViewHolder, item: HomeLiveRoomListBean) {
        ImageLoader.loadRounded(item.liveCover, holder.getView<ImageView>(R.id.coverIv), 8f, null, R.mipmap.ic_default_detail)
        ImageLoader.loadCircle(item.authorPic, holder.getView<ImageView>(R.id.avatarIv), null, R.mipmap.ic_default_atatar)
        holder.setText(R.id.nameTv, item.authorName)
        holder.setText(R.id.fansNumTv, "粉丝数: ${countText(item.fansNum)}  |  在线观众: ${countText(item.onlineNum)}")
        holder.setText(R.id.productCountTv, "直播商品 ${item.productCount ?: 0} 件")
        bindLiveState(holder, item.isLive)
        holder.itemView.setOnSingleClickListener {
            context.startActivity(
                Intent(context, TiktokLiveRoomDetailActivity::class.java).putExtra("liveId", item.id)
            )
        }
    }
}

/** Counts above 10000 in units of ten thousand with a "w", as the room's detail shows them. */
internal fun countText(count: Double?): String {
    val n = count ?: 0.0
    return if (n > 10000) "${String.format("%.2f", n / 10000)}w" else n.toInt().toString()
}

/** The live badge: 1 is live, anything else has ended. */
internal fun BaseQuickAdapter<*, *>.bindLiveState(holder: BaseViewHolder, isLive: Int?) {
    if (isLive == 1) {
        holder.setText(R.id.liveStateTv, "直播中")
        holder.getView<android.view.View>(R.id.liveStateTv).background =
            ContextCompat.getDrawable(context, R.drawable.bg_live_state_ing)
    } else {
        holder.setText(R.id.liveStateTv, "直播结束")
        holder.getView<android.view.View>(R.id.liveStateTv).background =
            ContextCompat.getDrawable(context, R.drawable.bg_live_state_end)
    }
}
