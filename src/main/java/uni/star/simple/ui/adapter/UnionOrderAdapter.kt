/*
 * Binds affiliate order items to rows showing a product image, a name, the paid total in yuan and
 * the order id. flowPoint maps to a status label, and SETTLE and CONFIRM share the "确认收货" label.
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
 * 联盟订单适配器
 */
class UnionOrderAdapter : BaseQuickAdapter<TiktokOrderListBean, BaseViewHolder>(R.layout.listitem_union_order) {

    override fun convert(holder: BaseViewHolder, item: TiktokOrderListBean) {
        val image = holder.getView<ImageView>(R.id.image)
        ImageLoader.loadRounded(item?.productImg, image, 5f)
        holder.setText(R.id.title,item?.productName)
        // totalPayAmount is divided by 100 and rounded half-up to two places, then prefixed with
        // ¥. A null amount throws.
        holder.setText(R.id.priceTv,"¥"+BigDecimal(item?.totalPayAmount!!/100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())
        holder.setText(R.id.orderCodeTv,"订单编号:"+item?.orderId)
        // Any flowPoint not listed leaves orderStatusTv unchanged from its previous bind.
        when(item?.flowPoint){
            "PAY_SUCC" -> {
                //支付完成
                holder.setText(R.id.orderStatusTv,"支付完成")
            }
            "REFUND" -> {
                //已退款
                holder.setText(R.id.orderStatusTv,"已退款")
            }
            "SETTLE","CONFIRM" -> {
                //确认收货
                holder.setText(R.id.orderStatusTv,"确认收货")
            }
        }
    }
}
