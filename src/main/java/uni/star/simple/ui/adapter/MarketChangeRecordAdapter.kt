/*
 * Binds exchange-order beans into rows. Each bean is one payment holding orders, and the row is
 * built from only the first order and that order's first goods. The rest of the orders and goods
 * show up only in totalNum.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.ExchangeOrderListBean
import uni.star.simple.ui.activity.mine.order.OrderDetailActivity
import uni.star.simple.util.DateUtils

/**
 * Points-mall exchange orders, one row per payment: the first order's store and goods, the state,
 * the points and cash paid. A row opens the order detail for its payment number.
 */
class MarketChangeRecordAdapter :
    BaseQuickAdapter<ExchangeOrderListBean?, BaseViewHolder>(R.layout.listitem_market_change_record) {

    override fun convert(holder: BaseViewHolder, item: ExchangeOrderListBean?) {
        // firstOrNull leaves order and goods null when a list is empty, so the row shows blanks
        // instead of throwing.
        val order = item?.orderList?.firstOrNull()
        val goods = order?.goodsList?.firstOrNull()
        holder.setText(R.id.storeNameTv, order?.storeName)
        holder.setText(
            R.id.orderStateTv, when (order?.orderState) {
                0 -> "已取消"
                10 -> "待支付"
                20 -> "已兑换"
                30 -> "已发货"
                40 -> "已完成"
                else -> ""
            }
        )
        ImageLoader.loadCenterCrop(goods?.goodsImage, holder.getView<ImageView>(R.id.goodsIv))
        holder.setText(R.id.goodsNameTv, goods?.goodsName)
        // A null spec shows as empty: spec null with goodsNum 2 gives " x2".
        holder.setText(R.id.goodsSpecTv, "${goods?.goodsSpec ?: ""} x${goods?.goodsNum}")
        holder.setText(R.id.totalTv, "共${item?.totalNum}件 ${item?.orderPoints}积分+¥${item?.orderAmount}")
        holder.setText(R.id.addTimeTv, DateUtils.formatDateMinute(item?.addTime.toString()))
        holder.itemView.setOnSingleClickListener {
            // orderType "1" is sent together with the first order's orderSn and the payment's
            // paySn.
            context.startActivity(
                Intent(context, OrderDetailActivity::class.java)
                    .putExtra("orderSn", order?.orderSn)
                    .putExtra("paySn", item?.paySn)
                    .putExtra("orderType", "1")
            )
        }
    }
}
