/*
 * Binds Douyin order beans to rows and holds two package-level helpers, flowPointText and yuan.
 * Both are internal, so they are visible across the module. convert maps the order's flowPoint to
 * a status label and turns totalPayAmount from cents into yuan. The estimated earning, order id
 * and create time are shown as they arrive.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.TiktokOrderListBean
import java.math.BigDecimal

/**
 * 我的抖音订单：商品、实付金额（totalPayAmount 以分计）、订单状态和预估收益。
 */
class MyOrderListAdapter :
    BaseQuickAdapter<TiktokOrderListBean, BaseViewHolder>(R.layout.listitem_my_order) {

    override fun convert(holder: BaseViewHolder, item: TiktokOrderListBean) {
        ImageLoader.loadRounded(item.productImg, holder.getView<ImageView>(R.id.image), 5f)
        holder.setText(R.id.title, item.productName)
        holder.setText(R.id.orderCodeTv, "订单编号:" + item.orderId)
        // A null or unlisted flowPoint falls to the else branch and shows an empty status.
        holder.setText(R.id.orderStatusTv, flowPointText(item.flowPoint))
        // Example: totalPayAmount 12345.0 becomes BigDecimal 12345, is moved two places left to
        // 123.45 and scaled to "123.45". A null amount counts as 0 and shows "0.00".
        holder.setText(R.id.priceTv, "¥" + yuan(item.totalPayAmount))
        holder.setText(R.id.moneyTv, "预估收益 ¥" + item.money)
        holder.setText(R.id.timeTv, "下单时间:" + item.createTime)
    }
}

/** 抖音订单的 flowPoint 按列表标签页的说法显示。 */
internal fun flowPointText(flowPoint: String?) = when (flowPoint) {
    "PAY_SUCC" -> "已支付"
    "CONFIRM" -> "已收货"
    "SETTLE" -> "已完成"
    "REFUND" -> "已退款"
    else -> ""
}

/** 分转元，两位小数。 */
internal fun yuan(cents: Double?) =
    BigDecimal(cents ?: 0.0).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
