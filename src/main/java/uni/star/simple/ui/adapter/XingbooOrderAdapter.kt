/*
 * Renders a three-level order list: each row binds a pay-sn group and builds a StoreAdapter over
 * its sub-orders, and each store row builds a GoodsAdapter over that sub-order's goods. Button
 * taps are not handled here but passed to the one OrderActionListener the host sets, with the
 * group and, where relevant, the sub-order. Every other tap, at any level, ends in openDetail.
 * Each button's visibility is decided from the state codes that stateText names.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.GoodsListBean
import uni.star.simple.net.bean.OrderItemBean
import uni.star.simple.net.bean.OrderListBean
import uni.star.simple.ui.activity.mine.order.OrderDetailActivity

/**
 * 自营 / 星代言订单列表：一行是同一支付单号、同一状态的订单，内含各店铺的子订单及其商品。
 * 取消、付款、删除作用于整个支付单；查看物流、确认收货作用于某个店铺的子订单。
 * 点击订单打开订单详情：待付款按支付单号（orderType "1"），其余按子订单号（orderType "2"）。
 */
class XingbooOrderAdapter :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.listitem_xingboo_order) {

    /**
     * Null until the host calls setOrderActionListener; while it is null, tapping an action button
     * does nothing.
     */
    private var orderActionListener: OrderActionListener? = null

    fun setOrderActionListener(listener: OrderActionListener?) {
        orderActionListener = listener
    }

    interface OrderActionListener {
        /**
         * item is the whole pay-sn group; orderItemBean is the tapped sub-order for the
         * store-level actions and null for cancel, pay and delete.
         */
        fun onOrderAction(type: OrderAction?, item: OrderListBean?, orderItemBean: OrderItemBean?)
    }

    enum class OrderAction { CANCEL_ORDER, LOGISTICE, PAY, DELETE_ORDER, RECEIVER }

    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        holder.setText(R.id.paySnTv, "订单号：${item.paySn}")
        holder.setText(R.id.orderStatusTv, stateText(item.orderState))
        // Points are summed over the sub-orders, with a missing value counted as 0. Sub-orders of
        // 100, null and 50 give +150积分, and a total of 0 leaves the suffix off.
        val points = item.orderList?.sumOf { it.orderPoints ?: 0 } ?: 0
        holder.setText(
            R.id.totalTv,
            "共${item.totalNum}件商品 合计：¥${item.orderAmount}" + if (points > 0) "+${points}积分" else ""
        )
        // Cancel and pay show only for state 10 (待付款), and delete only for 0 (已取消) or 40 (已完成); a
        // null state hides all three.
        holder.setGone(R.id.cancelTv, item.orderState != 10)
        holder.setGone(R.id.payTv, item.orderState != 10)
        holder.setGone(R.id.deleteTv, item.orderState != 0 && item.orderState != 40)
        // Listeners are set again on every bind because holders are recycled, and each lambda must
        // capture this row's item.
        holder.getView<View>(R.id.cancelTv).setOnSingleClickListener {
            orderActionListener?.onOrderAction(OrderAction.CANCEL_ORDER, item, null)
        }
        holder.getView<View>(R.id.payTv).setOnSingleClickListener {
            orderActionListener?.onOrderAction(OrderAction.PAY, item, null)
        }
        holder.getView<View>(R.id.deleteTv).setOnSingleClickListener {
            orderActionListener?.onOrderAction(OrderAction.DELETE_ORDER, item, null)
        }
        holder.itemView.setOnSingleClickListener {
            // The row opens the detail of its first sub-order; with an empty or missing list,
            // orderSn is sent as null.
            openDetail(item, item.orderList?.firstOrNull())
        }
        holder.getView<RecyclerView>(R.id.recyclerview).apply {
            // A recycled row keeps its layout manager, so one is created only the first time; the
            // inner adapter is rebuilt on every bind for the new group.
            if (layoutManager == null) layoutManager = LinearLayoutManager(context)
            adapter = StoreAdapter(item).apply { setList(item.orderList) }
        }
    }

    /**
     * Any state outside 0, 10, 20, 30 and 40, null included, shows no text.
     */
    private fun stateText(state: Int?) = when (state) {
        0 -> "已取消"
        10 -> "待付款"
        20 -> "待发货"
        30 -> "待收货"
        40 -> "已完成"
        else -> ""
    }

    private fun openDetail(item: OrderListBean, order: OrderItemBean?) {
        context.startActivity(
            Intent(context, OrderDetailActivity::class.java)
                .putExtra("paySn", item.paySn)
                .putExtra("orderSn", order?.orderSn)
                .putExtra("orderType", if (item.orderState == 10) "1" else "2")
        )
    }

    /** 一个店铺的子订单：店铺名、商品，已发货时可查看物流、确认收货。 */
    private inner class StoreAdapter(private val group: OrderListBean) :
        BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.listitem_xingboo_order_store) {

        override fun convert(holder: BaseViewHolder, item: OrderItemBean) {
            holder.setText(R.id.storeNameTv, item.storeName)
            // These follow the sub-order's own state, not the group's: logistics shows in 30 or
            // 40, and confirm-receipt only in 30.
            holder.setGone(R.id.logisticsTv, item.orderState != 30 && item.orderState != 40)
            holder.setGone(R.id.receiveTv, item.orderState != 30)
            holder.getView<View>(R.id.logisticsTv).setOnSingleClickListener {
                orderActionListener?.onOrderAction(OrderAction.LOGISTICE, group, item)
            }
            holder.getView<View>(R.id.receiveTv).setOnSingleClickListener {
                orderActionListener?.onOrderAction(OrderAction.RECEIVER, group, item)
            }
            holder.itemView.setOnSingleClickListener { openDetail(group, item) }
            holder.getView<RecyclerView>(R.id.goodsRecyclerview).apply {
                if (layoutManager == null) layoutManager = LinearLayoutManager(context)
                adapter = GoodsAdapter(group, item).apply { setList(item.goodsList) }
            }
        }
    }

    /** 子订单里的商品；积分兑换订单（xbOrderType 5）显示积分。 */
    private inner class GoodsAdapter(private val group: OrderListBean, private val order: OrderItemBean) :
        BaseQuickAdapter<GoodsListBean, BaseViewHolder>(R.layout.listitem_order_goods) {

        override fun convert(holder: BaseViewHolder, item: GoodsListBean) {
            ImageLoader.loadRounded(item.goodsImage, holder.getView<ImageView>(R.id.image), 5f)
            holder.setText(R.id.goodsNameTv, item.goodsName)
            holder.setText(R.id.specTv, item.goodsSpec)
            holder.setText(R.id.numTv, "x${item.goodsNum}")
            holder.setText(
                R.id.priceTv,
                if (order.xbOrderType == 5) "${item.goodsPoints}积分" else "¥${item.goodsPrice}"
            )
            // Tapping a goods row opens the same detail as its store row.
            holder.itemView.setOnSingleClickListener { openDetail(group, order) }
        }
    }
}
