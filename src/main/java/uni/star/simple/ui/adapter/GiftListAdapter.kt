/*
 * Binds gift-bag goods beans into rows of text beside a rounded image. Each row's tap listener is
 * built again in convert around that row's bean.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.GoodsListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * The gift bag goods: picture, name, advert line, price and market price. A tap opens the gift
 * product.
 */
class GiftListAdapter : BaseQuickAdapter<GoodsListBean, BaseViewHolder>(R.layout.listitem_gift_list) {

    override fun convert(holder: BaseViewHolder, item: GoodsListBean) {
        ImageLoader.loadRounded(item.goodsImage, holder.getView(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.nameTv, item.goodsName)
        holder.setText(R.id.advTv, item.goodsAdvword)
        holder.setText(R.id.priceTv, "¥${item.goodsPrice}")
        holder.setText(R.id.marketPriceTv, "¥${item.goodsMarketprice}")
        holder.itemView.setOnSingleClickListener {
            // A null id makes the tap do nothing. Otherwise the detail page opens with the product
            // type "giftProduct".
            item.id?.let { ProductDetailsActivity.start(context, it, "giftProduct") }
        }
    }
}
