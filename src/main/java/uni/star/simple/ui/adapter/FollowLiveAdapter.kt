/*
 * Binds followed-store beans into cards with cover, logo, name and a live-state badge. The badge's
 * text, background and caption under it all depend on liveState. A tap forwards the store id and
 * the live fields to BrandActivity.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.FollowLiveRoomListBean
import uni.star.simple.ui.activity.live.BrandActivity
import uni.star.simple.util.DateUtils

/**
 * The brand stores the member follows, as two-column cards with the state of the store's live
 * room (0 preview with its start time, 1 live, 2 ended). A card opens the store's brand page.
 */
class FollowLiveAdapter :
    BaseQuickAdapter<FollowLiveRoomListBean, BaseViewHolder>(R.layout.listitem_follow_live) {

    override fun convert(holder: BaseViewHolder, item: FollowLiveRoomListBean) {
        ImageLoader.loadRounded(item.storeCover, holder.getView<ImageView>(R.id.coverIv), 8f, null, R.mipmap.ic_default_detail)
        ImageLoader.loadCircle(item.storeLogo, holder.getView<ImageView>(R.id.logoIv), null, R.mipmap.ic_default_atatar)
        holder.setText(R.id.nameTv, item.storeName)
        // Taken as a plain View because only its background is changed through it; its text is set
        // through the holder.
        val state = holder.getView<android.view.View>(R.id.liveStateTv)
        // Any value other than 0 or 1, null included, takes the ended branch. Only state 0 puts
        // the formatted start time in the caption; a null liveStartTime is formatted from an empty
        // string.
        when (item.liveState) {
            0 -> {
                holder.setText(R.id.liveStateTv, "预告")
                state.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_no_start)
                holder.setText(R.id.viewersTv, DateUtils.formatMonthDayTime(item.liveStartTime?.toString() ?: ""))
            }
            1 -> {
                holder.setText(R.id.liveStateTv, "直播中")
                state.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_ing)
                // A null viewer count shows as 0, giving "0人观看".
                holder.setText(R.id.viewersTv, "${item.viewers ?: 0}人观看")
            }
            else -> {
                holder.setText(R.id.liveStateTv, "直播结束")
                state.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_end)
                holder.setText(R.id.viewersTv, "${item.viewers ?: 0}人观看")
            }
        }
        holder.itemView.setOnSingleClickListener {
            // Each null field is replaced by 0, or 0L for the start time, so every extra is put
            // with a fixed primitive type.
            context.startActivity(
                Intent(context, BrandActivity::class.java)
                    .putExtra("brandId", item.liveStoreId ?: 0)
                    .putExtra("liveState", item.liveState ?: 0)
                    .putExtra("liveStartTime", item.liveStartTime ?: 0L)
                    .putExtra("viewers", item.viewers ?: 0)
            )
        }
    }
}
