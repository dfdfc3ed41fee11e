/*
 * Binds each recorded-session goods bean into a row with a rounded image, name, live price and a
 * struck-through market price. Every row gets its own tap listener in convert, and that listener
 * holds the row's bean.
 */
package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.VideoProductListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * The goods shown in a recorded live session, one row each. A row opens the video goods' detail.
 */
class AllProductAdapter :
    BaseQuickAdapter<VideoProductListBean, BaseViewHolder>(R.layout.listitem_all_product) {

    override fun convert(holder: BaseViewHolder, item: VideoProductListBean) {
        ImageLoader.loadRounded(item.goodsImage, holder.getView<ImageView>(R.id.goodsIv), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.goodsNameTv, item.goodsName)
        holder.setText(R.id.priceTv, "¥${item.livePrice}")
        holder.getView<TextView>(R.id.marketPriceTv).apply {
            text = "¥${item.goodsMarketprice}"
            // OR-ing keeps the view's existing paint flags and adds strike-through. Recycled views
            // keep the flag, which does no harm here because every row sets it again.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.itemView.setOnSingleClickListener {
            // A missing id leaves the tap without effect. "videoProduct" goes to
            // ProductDetailsActivity.start as the product type.
            val id = item.id ?: return@setOnSingleClickListener
            ProductDetailsActivity.start(context, id, "videoProduct")
        }
    }
}
