package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.VideoTandianSettlementDetailListBean
import uni.star.simple.util.DateUtils

/**
 * Binds one store-visit settlement row: a rounded cover with a default product image on error, the
 * product name, the visit time prefixed with 探店时间： and the money value as given.
 */
class CloudProfitDetailAdapter :
    BaseQuickAdapter<VideoTandianSettlementDetailListBean, BaseViewHolder>(R.layout.listitem_cloud_profit_detail) {
    override fun convert(holder: BaseViewHolder, item: VideoTandianSettlementDetailListBean) {
        val imagView = holder.getView<ImageView>(com.core.util.R.id.image)
        ImageLoader.loadRounded(
            item?.cover,
            imagView,
            5f,
            null,
            errorDefaultRes = R.mipmap.ic_default_product
        )
        holder.setText(R.id.productNameTv, item?.name)
        // yuntanTime is turned into a string before formatting, so a null value reaches DateUtils
        // as the text "null".
        holder.setText(R.id.timeTv,"探店时间："+ DateUtils.formatDateTime(item?.yuntanTime.toString()))
        holder.setText(R.id.moneyTv, item?.money)


    }
}
