/*
 * Binds rows of a live-room list. Each row loads a rounded background and a circular avatar, sets
 * the name and marks the source, then styles itself by live state. State 0 shows the start time.
 * State 1 shows the viewer count, a tag image and an animated image. State 2 shows the viewer
 * count on an ended background. Any other state, or a null item, leaves the state text, the
 * background and the view count as this recycled row last had them.
 */
package uni.star.simple.ui.adapter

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

/**
 * 直播列表
 */
class NoticeLiveAdapter : BaseQuickAdapter<LiveRoomListBean?, BaseViewHolder>(R.layout.listitem_live_broadcast) {

    /**
     * Recycled rows keep their earlier views, so every view this row uses is set again below,
     * including sourceImg, which is cleared for sources other than 1.
     */
    override fun convert(holder: BaseViewHolder, item: LiveRoomListBean?) {
        val bgImg = holder.getView<ImageView>(com.core.util.R.id.image)
        val sourceImg = holder.getView<ImageView>(R.id.sourceImg)
        val iconIv = holder.getView<ImageView>(R.id.iconIv)
        val cl = holder.getView<ConstraintLayout>(R.id.cl)
        // The rounded background uses a 10f radius, and ic_default_detail is passed as the
        // fallback image.
        ImageLoader.loadRounded(item?.liveBackground, bgImg, 10f, null, R.mipmap.ic_default_detail)
        ImageLoader.loadCircle(item?.liveHeader, iconIv, null, R.mipmap.ic_default_atatar)
        holder.setText(R.id.nameTv, item?.liveName)
        //  1=抖音
        if (item?.liveSource == 1) {
            sourceImg.setImageResource(R.mipmap.douyin_ico)
        } else {
            sourceImg.setImageDrawable(null)
        }
        // Both live indicators are hidden first, so that only the state 1 branch shows them again
        // on a reused row.
        holder.setGone(R.id.imgGif, true)
        holder.setGone(R.id.liveTag, true)
        // 直播状态(0--预告，1--直播中，2--直播结束)
        when (item?.liveState) {
            0 -> {
                holder.setText(R.id.dateTv, "预告")
                cl.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_no_start)
                // A preview row needs liveStartTime, because the !! throws when it is null.
                holder.setText(R.id.viewTv, DateUtils.formatMonthDayTime(item.liveStartTime!!).toString())
            }

            1 -> {
                holder.setText(R.id.dateTv, "直播中")
                cl.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_ing)
                holder.setText(R.id.viewTv, "${item.viewers}人观看")
                holder.setVisible(R.id.liveTag, true)
                holder.setVisible(R.id.imgGif, true)
                ImageLoader.loadWithPlaceholder(R.mipmap.live_ing, holder.getView(R.id.liveTag))
                // Each bind of a live row builds a new APNGDrawable from the bundled asset.
                val input = AssetStreamLoader(context, "apng/zone_dh.png")
                val apngDrawable = APNGDrawable(input)
                holder.getView<ImageView>(R.id.imgGif).setImageDrawable(apngDrawable)
            }

            // An ended row reuses the viewer-count text but shows no tag or animation.
            2 -> {
                holder.setText(R.id.dateTv, "直播结束")
                cl.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_end)
                holder.setText(R.id.viewTv, "${item.viewers}人观看")
            }
        }
    }
}
