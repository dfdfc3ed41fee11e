/*
 * Binds endorsement goods beans into rows. Each row shows the endorsement price, the original
 * price struck through, total sales with the endorser count, and an endorse button whose label
 * depends on endorseStatus.
 */
package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.startActivity
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.ui.activity.daiyan.DaiyanDetailActivity

/**
 * 代言商品列表: one endorsement product a row; a tap opens its detail under the extra "endorsId".
 */
class DaiyanAdapter : BaseQuickAdapter<EndorseGoodsListBean, BaseViewHolder>(R.layout.listitem_daiyan) {

    override fun convert(holder: BaseViewHolder, item: EndorseGoodsListBean) {
        ImageLoader.loadRounded(item.goodsImage, holder.getView<ImageView>(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.title, item.goodsName)
        holder.setText(R.id.priceTv, "¥${item.goodsPriceEndorse}")
        holder.setText(R.id.oldPriceTv, "¥${item.goodsPrice}")
        // Assigning flags replaces every paint flag on the text with exactly strike-through plus
        // anti-alias, instead of adding to the flags already set.
        holder.getView<TextView>(R.id.oldPriceTv).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // A null joinNum shows as 0: totalSales 120 with joinNum null gives "总销量120 | 0人代言".
        holder.setText(R.id.saleNumTv, "总销量${item.totalSales} | ${item.joinNum ?: 0}人代言")
        // Status 1: the member already endorses this product.
        holder.setText(R.id.endorseBtn, if (item.endorseStatus == 1) "已代言" else "去代言")
        holder.itemView.setOnSingleClickListener {
            // Anko's startActivity builds the Intent for DaiyanDetailActivity from the context and
            // puts the pair into its extras.
            context.startActivity<DaiyanDetailActivity>("endorsId" to item.id)
        }
    }
}
