package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.LiveRoomProductListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * Goods sold in the in-app live rooms, as two-column cards: picture, name, live price, market
 * price, share earnings and saving. flag is set where the goods come from many rooms (the search
 * results): each card then also tells the state of its room. A card opens the live goods' detail.
 */
class LiveDetailAdapter(private val flag: Boolean = false) :
    BaseQuickAdapter<LiveRoomProductListBean?, BaseViewHolder>(R.layout.listitem_live_detail_product) {

    override fun convert(holder: BaseViewHolder, item: LiveRoomProductListBean?) {
        ImageLoader.loadRounded(item?.goodsImage, holder.getView<ImageView>(R.id.goodsIv), 8f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.goodsNameTv, item?.goodsName)
        holder.setText(R.id.priceTv, "¥${item?.livePrice ?: item?.goodsPrice}")
        holder.getView<TextView>(R.id.marketPriceTv).apply {
            text = "¥${item?.goodsMarketprice}"
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.setText(R.id.earnTv, "预估赚¥${item?.sharePrice}")
        holder.setGone(R.id.earnTv, item?.sharePrice.isNullOrEmpty() || item?.sharePrice == "0.00")
        holder.setText(R.id.saveTv, "预估省¥${item?.estimatePrice}")
        holder.setGone(R.id.saveTv, item?.estimatePrice.isNullOrEmpty() || item?.estimatePrice == "0.00")
        holder.setGone(R.id.liveStateTv, !flag)
        if (flag) {
            holder.setText(
                R.id.liveStateTv,
                when (item?.liveState) {
                    0 -> "直播预告"
                    1 -> "直播中 ${item.viewers ?: 0}人观看"
                    else -> "直播结束"
                }
            )
        }
        holder.itemView.setOnSingleClickListener {
            val id = item?.id ?: return@setOnSingleClickListener
            ProductDetailsActivity.start(context, id, "liveProduct")
        }
    }
}
