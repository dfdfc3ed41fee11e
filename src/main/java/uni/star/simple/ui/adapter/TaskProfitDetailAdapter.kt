/*
 * Binds settlement detail items to rows with a rounded cover, a name, two formatted times (探店时间
 * from yuntanTime, 悬赏时间 from xuanshangTime) and the money value. Each time is converted with
 * toString before DateUtils formats it.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.VideoXuanshangSettlementDetailListBean
import uni.star.simple.util.DateUtils

class TaskProfitDetailAdapter : BaseQuickAdapter<VideoXuanshangSettlementDetailListBean, BaseViewHolder>(R.layout.listitem_task_profit_detail){
    override fun convert(holder: BaseViewHolder, item: VideoXuanshangSettlementDetailListBean) {
        val image = holder.getView<ImageView>(R.id.image)
        // Uses a corner radius of 5 and falls back to the default product image.
        ImageLoader.loadRounded(item?.cover, image, 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.title,item?.name)
        holder.setText(R.id.timeTv,"探店时间："+ DateUtils.formatDateTime(item?.yuntanTime.toString()))
        holder.setText(R.id.taskTimeTv,"悬赏时间："+ DateUtils.formatDateTime(item?.xuanshangTime.toString()))
        // Shows money exactly as it arrives, with no formatting.
        holder.setText(R.id.incomeTv,item?.money)
    }
}
