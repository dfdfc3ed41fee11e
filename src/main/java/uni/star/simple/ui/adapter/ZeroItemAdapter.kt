package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.ExChangeProductListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * Points-mall goods. state is the list the goods come from: 1 the 0-yuan goods (points only), 2
 * the points-plus-cash goods, 3 a search over both. A row opens the exchange goods' detail page,
 * where the exchange is made.
 */
class ZeroItemAdapter(private val state: Int) :
    BaseQuickAdapter<ExChangeProductListBean?, BaseViewHolder>(R.layout.listitem_zero_item) {

    override fun convert(holder: BaseViewHolder, item: ExChangeProductListBean?) {
        ImageLoader.loadCenterCrop(item?.goodsImage, holder.getView<ImageView>(R.id.goodsIv))
        holder.setText(R.id.goodsNameTv, item?.goodsName)
        holder.getView<TextView>(R.id.marketPriceTv).apply {
            text = "¥${item?.goodsMarketprice}"
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.setText(R.id.sellNumTv, "已兑${item?.sellNum ?: 0}件")
        // The 0-yuan list, and any goods without a cash part, cost points alone.
        val cash = item?.goodsPrice?.toDoubleOrNull() ?: 0.0
        holder.setText(
            R.id.pointsTv,
            if (state == 1 || cash == 0.0) "${item?.goodsPoints}积分" else "${item?.goodsPoints}积分+¥${item?.goodsPrice}"
        )
        holder.itemView.setOnSingleClickListener { openDetail(item) }
        holder.getView<TextView>(R.id.exchangeTv).setOnSingleClickListener { openDetail(item) }
    }

    private fun openDetail(item: ExChangeProductListBean?) {
        val id = item?.id ?: return
        ProductDetailsActivity.start(context, id, "exChangeProduct")
    }
}
