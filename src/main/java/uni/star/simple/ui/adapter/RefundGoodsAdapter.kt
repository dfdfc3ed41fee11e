/*
 * Binds refund goods rows with a rounded image, name, spec, quantity and price. A price set by the
 * caller in priceText replaces every row's goodsPayPrice unless it is left at "0".
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.RefundGoodsBean

class RefundGoodsAdapter : BaseQuickAdapter<RefundGoodsBean?, BaseViewHolder>(R.layout.listitem_refund_goods) {

    /**
     * Shared by all rows, so it is not tied to a single item. "0" means use each item's own pay
     * price, and any other value, null included, is shown instead.
     */
    var priceText: String? = "0"

    override fun convert(holder: BaseViewHolder, item: RefundGoodsBean?) {
        val goodsConverImg = holder.getView<ImageView>(com.core.util.R.id.image)
        ImageLoader.loadRounded(item?.goodsImage, goodsConverImg, 5f)
        holder.setText(R.id.goodsNameTv, item?.goodsName)
        holder.setText(R.id.spec, item?.goodsSpec)
        holder.setText(R.id.num, "x${item?.goodsNum}")
        if (priceText != "0") {
            holder.setText(R.id.price, "¥${priceText}")
        } else {
            holder.setText(R.id.price, "¥${item?.goodsPayPrice}")
        }
    }
}
