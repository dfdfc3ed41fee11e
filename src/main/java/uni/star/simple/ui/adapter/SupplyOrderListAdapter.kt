/*
 * Binds supply-chain order rows: the order id, pay time, pay amount, and a status chosen from
 * flowPoint. The extra time rows are hidden first and shown only for REFUND and SETTLE. In those
 * two cases the refund-time row is relabelled as refund time or completion time.
 */
package uni.star.simple.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.math.BigDecimal
import uni.star.simple.R
import uni.star.simple.net.bean.SupplyChainOrderListBean

class SupplyOrderListAdapter : BaseQuickAdapter<SupplyChainOrderListBean?, BaseViewHolder>(R.layout.listitem_supply_order) {
    override fun convert(holder: BaseViewHolder, item: SupplyChainOrderListBean?) {
        holder.setText(R.id.orderNumberTv, "订单编号：${item?.orderId}")
        // Hide the extra time rows on every bind so a recycled row from a REFUND or SETTLE order
        // does not keep them. CONFIRM, PAY_SUCC and any other value leave them hidden, and an
        // unmatched value also leaves stateTv untouched.
        holder.setGone(R.id.refundTimeTitleTv, true)
        holder.setGone(R.id.refundTimeTv, true)
        holder.setGone(R.id.confirmTitleTv, true)
        holder.setGone(R.id.confirmTimeTv, true)
        when (item?.flowPoint) {
            "CONFIRM" -> {
                holder.setText(R.id.stateTv, "已确认收货")
            }
            "REFUND" -> {
                holder.setVisible(R.id.refundTimeTitleTv, true)
                holder.setVisible(R.id.refundTimeTv, true)
                holder.setVisible(R.id.confirmTitleTv, true)
                holder.setVisible(R.id.confirmTimeTv, true)
                holder.setText(R.id.stateTv, "已退款")
                holder.setText(R.id.confirmTimeTv, item?.confirmTime)
                holder.setText(R.id.refundTimeTitleTv, "退款时间")
                holder.setText(R.id.refundTimeTv, item?.refundTime)
                // A refund without a confirm time hides the confirm row again right after it was
                // shown.
                if (TextUtils.isEmpty(item?.confirmTime)) {
                    holder.setGone(R.id.confirmTitleTv, true)
                    holder.setGone(R.id.confirmTimeTv, true)
                }
            }
            "SETTLE" -> {
                holder.setVisible(R.id.refundTimeTitleTv, true)
                holder.setVisible(R.id.refundTimeTv, true)
                holder.setVisible(R.id.confirmTitleTv, true)
                holder.setVisible(R.id.confirmTimeTv, true)
                holder.setText(R.id.stateTv, "已完成")
                holder.setText(R.id.confirmTimeTv, item?.confirmTime)
                // SETTLE reuses the refund-time row with a different title to show settleTime.
                holder.setText(R.id.refundTimeTitleTv, "完成时间")
                holder.setText(R.id.refundTimeTv, item?.settleTime)
            }
            "PAY_SUCC" -> {
                holder.setText(R.id.stateTv, "已支付")
            }
        }
        holder.setText(R.id.payTimeTv, item?.paySuccessTime)
        // totalPayAmount must be non-null or !! throws. The value divided by 100 is rounded
        // half-up to two places and then converted back to Double, whose text form follows the ¥
        // sign.
        holder.setText(R.id.payAmountTv, "¥${BigDecimal(item?.totalPayAmount!! / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}")
    }
}
