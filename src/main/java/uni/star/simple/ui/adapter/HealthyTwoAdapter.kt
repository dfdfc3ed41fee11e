/*
 * Binds healthy-life goods beans into cards and routes a tap by platformType to one of two detail
 * activities. Both activities receive the goods' platformId as "productId".
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.HotProductListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity

/**
 * Healthy-life goods: picture, name, promotion price and the original price. As in the zone's
 * ranking rows, platformType 0 opens the mall goods page and 1 the Douyin product page; other
 * types open nothing.
 */
class HealthyTwoAdapter : BaseQuickAdapter<HotProductListBean, BaseViewHolder>(R.layout.listitem_healthy_two) {

    override fun convert(holder: BaseViewHolder, item: HotProductListBean) {
        ImageLoader.loadRoundedCorners(
            item.image, 10f, 10f, 0f, 0f, holder.getView<ImageView>(R.id.image), null, R.mipmap.ic_default_product
        )
        holder.setText(R.id.title, item.name)
        // The promotion price is set exactly as given, with no ¥ prefix. The original price gets
        // one, and a null price shows just "¥".
        holder.setText(R.id.priceTv, item.promotionPrice)
        holder.setText(R.id.marketPriceTv, "¥" + (item.price ?: ""))
        holder.itemView.setOnSingleClickListener {
            // Mall goods also get productType "defaultProduct" and isHealthy true in their intent.
            if (item.platformType == 0) {
                context.startActivity(
                    Intent(context, ProductDetailsActivity::class.java)
                        .putExtra("productId", item.platformId)
                        .putExtra("productType", "defaultProduct")
                        .putExtra("isHealthy", true)
                )
            } else if (item.platformType == 1) {
                // "source" is platformType as a string, which is always "1" here because this
                // branch only runs for type 1.
                context.startActivity(
                    Intent(context, TiktokProductDetailActivity::class.java)
                        .putExtra("productId", item.platformId)
                        .putExtra("source", item.platformType.toString())
                )
            }
        }
    }
}
