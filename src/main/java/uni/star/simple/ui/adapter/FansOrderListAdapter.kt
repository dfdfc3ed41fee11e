/*
 * Binds fans' Douyin-order beans into rows with no click handling. The status text comes from
 * flowPointText applied to flowPoint, and the paid amount passes through yuan before the ¥ sign is
 * put in front.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.FansOrderListBean

/**
 * 粉丝的抖音订单：下单粉丝（头像、昵称）、商品、实付金额、订单状态和我的预估收益。
 */
class FansOrderListAdapter :
    BaseQuickAdapter<FansOrderListBean, BaseViewHolder>(R.layout.listitem_fans_order) {

    override fun convert(holder: BaseViewHolder, item: FansOrderListBean) {
        ImageLoader.loadCircle(item.memberAvatar, holder.getView<ImageView>(R.id.avatar))
        holder.setText(R.id.nicknameTv, item.memberNickname)
        ImageLoader.loadRounded(item.productImg, holder.getView<ImageView>(R.id.image), 5f)
        holder.setText(R.id.title, item.productName)
        holder.setText(R.id.orderCodeTv, "订单编号:" + item.orderId)
        holder.setText(R.id.orderStatusTv, flowPointText(item.flowPoint))
        // Only the pay amount is converted by yuan. The estimated earnings on the next line are
        // printed as the bean holds them.
        holder.setText(R.id.priceTv, "¥" + yuan(item.totalPayAmount))
        holder.setText(R.id.moneyTv, "预估收益 ¥" + item.money)
        holder.setText(R.id.timeTv, "下单时间:" + item.createTime)
    }
}
