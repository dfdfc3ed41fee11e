package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.HomeTiktokProductListBean
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity

/**
 * A Douyin product card: cover, title, price, coupon price, sales and the share/save amounts. A tap
 * opens the product's detail page with its productId and source. The zone lists that show the same
 * goods in their own item layout pass that layout.
 */
open class TiktokProductAdapter(@LayoutRes layoutResId: Int = R.layout.listitem_tiktok_product) :
    BaseQuickAdapter<HomeTiktokProductListBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: HomeTiktokProductListBean) {
        ImageLoader.loadRoundedCorners(
            item.cover, 10f, 10f, 0f, 0f, holder.getView<ImageView>(R.id.image), null, R.mipmap.ic_default_product
        )
        holder.setText(R.id.title, item.title)
        holder.setText(R.id.priceTv, price(item.price))
        // The coupon price shows only when it is below the list price.
        if (item.couponPrice != null && item.price != null && item.couponPrice < item.price) {
            holder.setVisible(R.id.couponPriceTv, true)
            holder.setText(R.id.couponPriceTv, "券后¥" + price(item.couponPrice))
        } else {
            holder.setGone(R.id.couponPriceTv, true)
        }
        holder.setText(R.id.sellNumTv, "已售" + (item.sales?.toLong() ?: 0))
        holder.setText(R.id.shopNameTv, item.shopName)
        // Zero or missing amounts hide their labels.
        if (item.estimateEarn.isNullOrEmpty() || item.estimateEarn.toDoubleOrNull() == 0.0) {
            holder.setGone(R.id.fxzTv, true)
        } else {
            holder.setVisible(R.id.fxzTv, true)
            holder.setText(R.id.fxzTv, "分享赚" + item.estimateEarn)
        }
        if (item.estimateSave.isNullOrEmpty() || item.estimateSave.toDoubleOrNull() == 0.0) {
            holder.setGone(R.id.yugushengTv, true)
        } else {
            holder.setVisible(R.id.yugushengTv, true)
            holder.setText(R.id.yugushengTv, "预估省" + item.estimateSave)
        }
        holder.itemView.setOnSingleClickListener {
            context.startActivity(
                Intent(context, TiktokProductDetailActivity::class.java)
                    .putExtra("productId", item.productId)
                    .putExtra("source", item.source)
            )
        }
    }

    private fun price(value: Double?): String = String.format("%.2f", value ?: 0.0)
}
