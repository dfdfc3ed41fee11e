/*
 * Binds self-run mall goods beans into cards. Each card has a top-rounded image, the price, a
 * struck-through market price and an optional saving label. A tap opens the default product
 * detail.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.GoodsListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * Self-run mall goods: picture, name, price with the struck-through market price, and the saving.
 * A tap opens the goods' detail page.
 */
class MarketListAdapter : BaseQuickAdapter<GoodsListBean, BaseViewHolder>(R.layout.listitem_market_list) {

    override fun convert(holder: BaseViewHolder, item: GoodsListBean) {
        ImageLoader.loadRoundedCorners(
            item.goodsImage, 10f, 10f, 0f, 0f, holder.getView<ImageView>(R.id.image), null, R.mipmap.ic_default_product
        )
        holder.setText(R.id.title, item.goodsName)
        // goodsPrice is set without ¥. The market price below gets one, and a null market price
        // shows just "¥".
        holder.setText(R.id.priceTv, item.goodsPrice)
        val marketPriceTv = holder.getView<TextView>(R.id.marketPriceTv)
        marketPriceTv.text = "¥" + (item.goodsMarketprice ?: "")
        // OR-ing adds strike-through while keeping the view's other paint flags.
        marketPriceTv.paintFlags = marketPriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Hidden for null, empty or zero, since "0.00" parses to 0.0. Otherwise the label is
        // shown, so "3.50" gives "预估省3.50". Both branches set visibility because views are
        // recycled.
        if (item.estimateSave.isNullOrEmpty() || item.estimateSave?.toDoubleOrNull() == 0.0) {
            holder.setGone(R.id.yugushengTv, true)
        } else {
            holder.setVisible(R.id.yugushengTv, true)
            holder.setText(R.id.yugushengTv, "预估省" + item.estimateSave)
        }
        holder.itemView.setOnSingleClickListener {
            // The id is passed as a String, with productType "defaultProduct".
            context.startActivity(
                Intent(context, ProductDetailsActivity::class.java)
                    .putExtra("productId", item.id?.toString())
                    .putExtra("productType", "defaultProduct")
            )
        }
    }
}
