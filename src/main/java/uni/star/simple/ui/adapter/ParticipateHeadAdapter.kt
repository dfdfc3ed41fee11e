/*
 * Binds a group-buy participant row: it loads the item's avatar as a circle, with a fixed fallback
 * image, and keeps the isTzTv view gone.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.PintuanUserBean

/**
 * 拼团-头像
 */
class ParticipateHeadAdapter : BaseQuickAdapter<PintuanUserBean?, BaseViewHolder>(R.layout.listitem_participate) {

    override fun convert(holder: BaseViewHolder, item: PintuanUserBean?) {
        val headImg = holder.getView<ImageView>(R.id.iconIv)
        ImageLoader.loadCircle(item?.pintuanorder_avatar, headImg, null, R.mipmap.join)
        // The isTzTv view is hidden on every row this adapter binds.
        holder.setGone(R.id.isTzTv, true)
    }
}
