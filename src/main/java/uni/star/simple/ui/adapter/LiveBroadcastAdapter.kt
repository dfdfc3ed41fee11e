/*
 * Binds live room cards: a rounded background, a circular host avatar, a title, a source icon, and
 * a status badge whose text, background and viewer line depend on liveState. Rows are recycled, so
 * the icon and both state images are reset on every bind before the when block turns them back on
 * for live rooms. Each bind also attaches the item animation to the row.
 */
package uni.star.simple.ui.adapter

import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.LiveRoomListBean
import uni.star.simple.util.DateUtils

class LiveBroadcastAdapter : BaseQuickAdapter<LiveRoomListBean?, BaseViewHolder>(R.layout.listitem_live_broadcast) {

    override fun convert(holder: BaseViewHolder, item: LiveRoomListBean?) {
        val image = holder.getView<ImageView>(R.id.image)
        val sourceImg = holder.getView<ImageView>(R.id.sourceImg)
        val iconIv = holder.getView<ImageView>(R.id.iconIv)
        val stateLayout = holder.getView<ConstraintLayout>(R.id.stateLayout)

        ImageLoader.loadRounded(
            item?.liveBackground, image, 10f,
            null, R.mipmap.ic_default_detail
        )
        ImageLoader.loadCircle(
            item?.liveHeader, iconIv,
            null, R.mipmap.ic_default_atatar
        )

        holder.setText(R.id.titleTv, item?.liveName)

        // Only liveSource 1 sets sourceImg; for other values this bind clears the image.
        if(item?.liveSource == 1){
            sourceImg.setImageResource(R.mipmap.douyin_ico)
        } else {
            sourceImg.setImageDrawable(null)
        }

        // Both images are hidden by default; only liveState 1 makes them visible again.
        holder.setGone(R.id.gifImageView, true)

        holder.setGone(R.id.stateIv, true)

        // Inside the branches item is non-null, because a null item yields a null liveState that
        // matches no case.
        when (item?.liveState) {
            0 -> {
                holder.setText(R.id.liveStateTv, "预告")
                stateLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_live_state_no_start)
                // A preview row needs liveStartTime; the !! throws if it is null.
                val liveStartTime = item.liveStartTime
                holder.setText(R.id.viewersTv, DateUtils.formatMonthDayTime(
                    liveStartTime!!
                ).toString())
            }
            1 -> {
                holder.setText(R.id.liveStateTv, "直播中")
                stateLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_live_state_ing)
                holder.setText(R.id.viewersTv, item.viewers?.toString() + "人观看")

                holder.setVisible(R.id.stateIv, true)
                holder.setVisible(R.id.gifImageView, true)
                ImageLoader.loadWithPlaceholder(
                    R.mipmap.live_ing,
                    holder.getView<ImageView>(R.id.stateIv)
                )


                // A new APNG drawable is built from the asset every time a live row is bound.
                val source = AssetStreamLoader(context, "apng/zone_dh.png")
                val drawable = APNGDrawable(source)

                holder.getView<ImageView>(R.id.gifImageView).setImageDrawable(drawable)


            }
            // Ended rooms show the viewer count, and the two state images stay hidden.
            2 -> {
                holder.setText(R.id.liveStateTv, "直播结束")
                stateLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_live_state_end)
                holder.setText(R.id.viewersTv, item.viewers?.toString() + "人观看")

            }
        }

        // The animation is loaded anew on each bind, so every bound row gets its own animation
        // instance.
        val anim = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.example_anims)
        holder.itemView.animation = anim
    }


}
