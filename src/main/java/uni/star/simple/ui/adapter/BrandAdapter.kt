/*
 * Binds each live room to a card with a rounded background image, a circular host avatar, the room
 * name, a source badge and a status block chosen by liveState. Views that only some states use are
 * hidden first and shown again only for state 1. A recycled row therefore never keeps the
 * live-only views from an earlier binding.
 */
package uni.star.simple.ui.adapter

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
import android.widget.ImageView

class BrandAdapter : BaseQuickAdapter<LiveRoomListBean, BaseViewHolder>(R.layout.listitem_brand) {
    override fun convert(holder: BaseViewHolder, item: LiveRoomListBean) {
        val imag: ImageView = holder.getView(com.core.util.R.id.image)
        val sourceImg: ImageView = holder.getView(R.id.sourceImg)
        val iconIv: ImageView = holder.getView(R.id.iconIv)
        val ll: ConstraintLayout = holder.getView(R.id.ll)
        ImageLoader.loadRounded(item?.liveBackground, imag, 10F, null, errorDefaultRes = R.mipmap.ic_default_detail)
        ImageLoader.loadCircle(item?.liveHeader, iconIv, null, errorDefaultRes = R.mipmap.ic_default_atatar)
        holder.setText(R.id.nameTv, item?.liveName)
        item?.apply {
            // Source 1 gets the douyin_ico badge. Every other value clears the image, so a
            // recycled row does not keep a badge from its previous item.
            if (liveSource == 1) {
                sourceImg.setImageResource(R.mipmap.douyin_ico)
            } else {
                sourceImg.setImageDrawable(null)
            }
        }
        // These two views are hidden before the state switch, and only state 1 makes them visible
        // again.
        holder.setGone(R.id.apngImageView, true)
        holder.setGone(R.id.iconImg2, true)
        item?.apply {
            when (liveState) {
                0 -> {
                    // 预告
                    holder.setText(R.id.stateTv, "预告")
                    ll.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_no_start)
                    // State 0 needs liveStartTime to be set, because the !! throws a
                    // NullPointerException when it is null.
                    holder.setText(R.id.countTv, DateUtils.formatMonthDayTime( liveStartTime!!).toString() )
                }
                1 -> {
                    // 直播中
                    holder.setText(R.id.stateTv, "直播中")
                    ll.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_ing)
                    holder.setText(R.id.countTv, "${viewers}人观看")
                    holder.setVisible(R.id.iconImg2, true)
                    holder.setVisible(R.id.apngImageView, true)
                    ImageLoader.loadWithPlaceholder(
                        R.mipmap.live_ing,
                        holder.getView<ImageView>(R.id.iconImg2),
                    )
                    // Each state-1 binding builds a new APNGDrawable from the asset
                    // apng/zone_dh.png, so the animation is recreated whenever the row is rebound.
                    val loader = AssetStreamLoader(context, "apng/zone_dh.png")
                    val drawable = APNGDrawable(loader)
                    holder.getView<ImageView>(R.id.apngImageView).setImageDrawable(drawable)
                }
                2 -> {
                    // 直播结束
                    holder.setText(R.id.stateTv, "直播结束")
                    ll.background = ContextCompat.getDrawable(context, R.drawable.bg_live_state_end)
                    // States 1 and 2 both show the viewer count with the 人观看 suffix. Any other
                    // liveState leaves the state text, count text and background as they were last
                    // set.
                    holder.setText(R.id.countTv, "${viewers}人观看")
                }
            }
        }
    }
}
