/*
 * Binds package purchase records and leaves the confirm-receipt action to a listener the screen
 * registers. convert writes the labels, maps orderState to its text and shows confirmBtn only for
 * state 30. A tap on the button passes that row's item to the listener; with no listener set, the
 * tap does nothing.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.PurchaseRecordListBean

/**
 * One package purchase per row: order number, how it is received, its state, the goods and the
 * amount. A shipped record (state 30) offers "确认收货", handed to the listener.
 */
class PurchaseRecordAdapter : BaseQuickAdapter<PurchaseRecordListBean, BaseViewHolder>(R.layout.listitem_purchase_record) {

    interface OnConfirmReceiptListener {
        /**
         * Declared nullable, but the only call here passes the bound, non-null item.
         */
        fun onConfirmReceipt(item: PurchaseRecordListBean?)
    }

    /**
     * One listener at a time; a later set replaces the earlier one.
     */
    private var listener: OnConfirmReceiptListener? = null

    fun setOnConfirmReceiptListener(l: OnConfirmReceiptListener) {
        listener = l
    }

    override fun convert(holder: BaseViewHolder, item: PurchaseRecordListBean) {
        holder.setText(R.id.snTv, "订单号：${item.orderSn}")
        // receivingType 2 reads 快递; every other value, null included, reads 自提.
        holder.setText(R.id.typeTv, if (item.receivingType == 2) "快递" else "自提")
        // Order states: 0 cancelled, 10 unpaid, 20 paid, 30 shipped, 40 finished.
        holder.setText(
            R.id.stateTv, when (item.orderState) {
                // A null or unlisted orderState falls to the else branch and leaves the label
                // empty.
                0 -> "已取消"
                10 -> "待付款"
                20 -> "待发货"
                30 -> "待收货"
                40 -> "已完成"
                else -> ""
            }
        )
        ImageLoader.loadRounded(item.goodsImage, holder.getView(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.nameTv, item.goodsName)
        holder.setText(R.id.amountTv, "¥${item.orderAmount}")
        holder.setText(R.id.timeTv, "下单时间：${item.addTime}")
        // setGone(true) hides the button for every state but 30. The visibility is written on each
        // bind, so a recycled row does not keep the previous record's button.
        holder.setGone(R.id.confirmBtn, item.orderState != 30)
        // The listener is looked up at tap time, so one set after the rows were bound still
        // receives the tap.
        holder.getView<android.view.View>(R.id.confirmBtn).setOnSingleClickListener {
            listener?.onConfirmReceipt(item)
        }
    }
}
