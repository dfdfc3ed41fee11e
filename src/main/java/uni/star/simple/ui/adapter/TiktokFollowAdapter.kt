package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.HomeLiveRoomListBean
import uni.star.simple.ui.activity.live.TiktokLiveRoomDetailActivity

/**
 * The member's collected Douyin live rooms as two-column cards. A card opens the room's detail
 * screen, where the room can be taken out of the collection again.
 */
class TiktokFollowAdapter :
    BaseQuickAdapter<HomeLiveRoomListBean, BaseViewHolder>(R.layout.listitem_tiktok_follow) {

    override fun convert(holder: BaseViewHolder, item: HomeLiveRoomListBean) {
        ImageLoader.loadRounded(item.liveCover, holder.getView<ImageView>(R.id.coverIv), 8f, null, R.mipmap.ic_default_detail)
        ImageLoader.loadCircle(item.authorPic, holder.getView<ImageView>(R.id.avatarIv), null, R.mipmap.ic_default_atatar)
        holder.setText(R.id.nameTv, item.authorName)
        holder.setText(R.id.fansNumTv, "粉丝 ${countText(item.fansNum)}")
        bindLiveState(holder, item.isLive)
        holder.itemView.setOnSingleClickListener {
            context.startActivity(
                Intent(context, TiktokLiveRoomDetailActivity::class.java).putExtra("liveId", item.id)
            )
        }
    }
}
