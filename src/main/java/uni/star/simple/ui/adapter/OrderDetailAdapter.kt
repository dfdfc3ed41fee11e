/*
 * Shows the sub-orders of one order, each with its store name and a nested goods list built by the
 * inner GoodsAdapter. GoodsAdapter reads the outer xbOrderType and pintuanPrice at bind time. The
 * screen must therefore set them before the data is shown, or refresh the list after changing
 * them.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.OrderByGoodsListBean
import uni.star.simple.net.bean.OrderDetailListBean

/**
 * 订单详情里的子订单：店铺名和它的商品。xbOrderType 5（积分兑换）的商品显示积分；
 * pintuanPrice 不是 "0" 时（拼团订单）商品显示这个拼团价。
 */
class OrderDetailAdapter :
    BaseQuickAdapter<OrderDetailListBean, BaseViewHolder>(R.layout.listitem_order_detail) {

    /**
     * Null until the screen sets it; only the value 5 changes the price text.
     */
    var xbOrderType: Int? = null

    /**
     * Any value other than "0", null included, makes every goods row show this price in place of
     * its own.
     */
    var pintuanPrice: String? = "0"

    override fun convert(holder: BaseViewHolder, item: OrderDetailListBean) {
        holder.setText(R.id.storeNameTv, item.storeName)
        holder.getView<RecyclerView>(R.id.goodsRecyclerview).apply {
            // A recycled row keeps its layout manager; only a fresh one gets a vertical
            // LinearLayoutManager.
            if (layoutManager == null) layoutManager = LinearLayoutManager(context)
            // A new GoodsAdapter is built on each bind, so no goods carry over from the sub-order
            // the row showed before.
            adapter = GoodsAdapter().apply { setList(item.goodsList) }
        }
    }

    /**
     * inner so that convert can read the outer adapter's two price fields.
     */
    private inner class GoodsAdapter :
        BaseQuickAdapter<OrderByGoodsListBean, BaseViewHolder>(R.layout.listitem_order_goods) {

        override fun convert(holder: BaseViewHolder, item: OrderByGoodsListBean) {
            ImageLoader.loadRounded(item.goodsImage, holder.getView<ImageView>(R.id.image), 5f)
            holder.setText(R.id.goodsNameTv, item.goodsName)
            holder.setText(R.id.specTv, item.goodsSpec)
            holder.setText(R.id.numTv, "x${item.goodsNum}")
            holder.setText(
                R.id.priceTv, when {
                    // Points win over the group-buy price. Example: with xbOrderType 5 and
                    // pintuanPrice "39.9", a goods row with goodsPoints 200 still reads "200积分".
                    xbOrderType == 5 -> "${item.goodsPoints}积分"
                    pintuanPrice != "0" -> "¥$pintuanPrice"
                    else -> "¥${item.goodsPrice}"
                }
            )
        }
    }
}
