package uni.star.simple.ui.activity.home.explosive

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.star.simple.R
import uni.star.simple.net.bean.HomeTiktokProductListBean
import uni.star.simple.ui.adapter.TiktokProductAdapter

/**
 * The best-seller ranking: one row per product, in the server's order, with its rank and order
 * count before the product card's fields.
 */
class ExplosiveListAdapter : TiktokProductAdapter(R.layout.listitem_explosive_list) {

    override fun convert(holder: BaseViewHolder, item: HomeTiktokProductListBean) {
        super.convert(holder, item)
        holder.setText(R.id.rankTv, (holder.adapterPosition - headerLayoutCount + 1).toString())
        holder.setText(R.id.orderNumTv, "近期出单" + (item.orderNum ?: 0) + "件")
    }
}
