/*
 * Binds live product items to rows that show only a rounded cover (default product fallback) and
 * the estimateSave value prefixed with "预估省". The value is not formatted.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.LiveProductListBean

class UpgradeLiveRoomAdapter : BaseQuickAdapter<LiveProductListBean, BaseViewHolder>(R.layout.listitem_upgrade_live_room) {

    override fun convert(holder: BaseViewHolder, item: LiveProductListBean) {
        val image = holder.getView<ImageView>(R.id.image)
        ImageLoader.loadRounded(item?.cover, image, 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.yugushengTv,"预估省"+item?.estimateSave)
    }

}
