/*
 * Binds star-selection submissions to rows with the first image, goods and store names, price and
 * audit state. A tap on a row opens StarSettlementDetailActivity. auditStatus 1, 2 and 3 map to
 * 审核中, 审核通过 and 审核失败; any other value, null included, leaves the label empty.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.XingStarBean
import uni.star.simple.ui.activity.mine.settled.StarSettlementDetailActivity

/**
 * My star-selection submissions. A row opens the submission's state, which reads its id as
 * "starGoodsId".
 */
class StarSettlementAdapter :
    BaseQuickAdapter<XingStarBean, BaseViewHolder>(R.layout.listitem_star_settlement) {

    /**
     * Image example: goodsImage "a.jpg,b.jpg" splits into two entries and the row loads a.jpg. A
     * value with no comma loads as a whole, and a null one passes null to the loader.
     */
    override fun convert(holder: BaseViewHolder, item: XingStarBean) {
        // goodsImage holds the uploaded images joined by commas; the row shows the first.
        ImageLoader.loadRounded(item.goodsImage?.split(",")?.firstOrNull(), holder.getView<ImageView>(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.goodsNameTv, item.goodsName)
        holder.setText(R.id.storeNameTv, item.storeName)
        holder.setText(R.id.priceTv, "¥${item.goodsPrice}")
        holder.setText(
            R.id.statusTv, when (item.auditStatus) {
                1 -> "审核中"
                2 -> "审核通过"
                3 -> "审核失败"
                else -> ""
            }
        )
        holder.itemView.setOnSingleClickListener {
            // The listener is replaced on every bind, so a recycled row opens its current
            // submission.
            context.startActivity(Intent(context, StarSettlementDetailActivity::class.java).putExtra("starGoodsId", item.starGoodsId))
        }
    }
}
