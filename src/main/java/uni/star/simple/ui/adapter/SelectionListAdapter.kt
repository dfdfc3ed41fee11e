/*
 * Binds hot-product plan beans to cards showing cover, title, shop, coupon price with the list
 * price struck through, subscription money, minimum order count and sales. Each card also has a
 * grab label whose text depends on applyStatus and isOccupationMember. Every row opens
 * SelectionDetailActivity through openDetail.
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
import uni.star.simple.net.bean.BigProductListBean
import uni.star.simple.ui.activity.home.bigtiktok.SelectionDetailActivity

/**
 * Hot-product plan goods. A row opens the plan's detail, which reads the product's id as
 * "productId"; the button reads the way the detail's button does (applyStatus 1: open to grab).
 */
class SelectionListAdapter :
    BaseQuickAdapter<BigProductListBean, BaseViewHolder>(R.layout.listitem_selection) {

    override fun convert(holder: BaseViewHolder, item: BigProductListBean) {
        ImageLoader.loadRounded(item.cover, holder.getView<ImageView>(R.id.coverIv), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.titleTv, item.title)
        holder.setText(R.id.shopNameTv, item.shopName)
        holder.setText(R.id.priceTv, "¥${item.couponPrice}")
        holder.getView<TextView>(R.id.oldPriceTv).apply {
            text = "¥${item.price}"
            // OR-ing the flag keeps the paint flags already set instead of replacing them.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.setText(R.id.moneyTv, "认购金 ¥${item.money}")
        holder.setText(R.id.orderNumTv, "${item.orderNum}件起")
        // A null sales value shows 0.
        holder.setText(R.id.salesTv, "已售${item.sales ?: 0}")
        // Example: applyStatus 2 with isOccupationMember 1 reads 立即推广. applyStatus 1 or 6, or any
        // isOccupationMember other than 1, reads 我要抢.
        holder.setText(R.id.grabTv, if (item.applyStatus != 1 && item.isOccupationMember == 1 && item.applyStatus != 6) "立即推广" else "我要抢")
        // The listener is replaced on every bind, so a recycled card opens the plan it now shows.
        holder.itemView.setOnSingleClickListener { openDetail(item) }
    }

    private fun openDetail(item: BigProductListBean) {
        context.startActivity(Intent(context, SelectionDetailActivity::class.java).putExtra("productId", item.id))
    }
}
