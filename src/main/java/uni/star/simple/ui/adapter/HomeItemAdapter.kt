/*
 * Binds live-room goods beans into cards. The constructor's source chooses the platform icon for
 * every card in this adapter. The share-earnings label shows only when sharePrice holds a nonzero
 * number.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.LiveRoomProductListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * Live-room goods of one platform: source 1 is Douyin, 2 is Taobao, shown as the card's platform
 * icon. A tap opens the goods as a live product.
 */
class HomeItemAdapter(private val source: Int) :
    BaseQuickAdapter<LiveRoomProductListBean?, BaseViewHolder>(R.layout.listitem_home_item) {

    override fun convert(holder: BaseViewHolder, item: LiveRoomProductListBean?) {
        ImageLoader.loadRoundedCorners(
            item?.goodsImage, 10f, 10f, 0f, 0f, holder.getView<ImageView>(R.id.image), null, R.mipmap.ic_default_product
        )
        // Any source other than 2 shows the Douyin icon.
        holder.setImageResource(R.id.sourceIv, if (source == 2) R.mipmap.taobao_ico else R.mipmap.douyin_ico)
        holder.setText(R.id.title, item?.goodsName)
        // livePrice is shown when it is present, otherwise goodsPrice.
        holder.setText(R.id.priceTv, item?.livePrice ?: item?.goodsPrice)
        holder.setText(R.id.marketPriceTv, "¥" + (item?.goodsMarketprice ?: ""))
        // The label is hidden for null, empty, or a value that parses to 0.0 such as "0.00". A
        // non-numeric string does not parse to 0.0 and is shown. Both branches set visibility
        // because recycled views keep their last state.
        if (item?.sharePrice.isNullOrEmpty() || item?.sharePrice?.toDoubleOrNull() == 0.0) {
            holder.setGone(R.id.fxzTv, true)
        } else {
            holder.setVisible(R.id.fxzTv, true)
            holder.setText(R.id.fxzTv, "分享赚" + item?.sharePrice)
        }
        holder.itemView.setOnSingleClickListener {
            context.startActivity(
                Intent(context, ProductDetailsActivity::class.java)
                    .putExtra("productId", item?.id?.toString())
                    .putExtra("productType", "liveProduct")
            )
        }
    }
}
