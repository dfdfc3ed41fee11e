/*
 * Fills one grid cell per nullable exchange-goods bean. BaseQuickAdapter calls convert for each
 * position it binds, and the click listener set there captures that row's bean.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.ExChangeProductListBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity

/**
 * The exchange goods under the monthly grade: a grid cell opens the goods' exchange detail page.
 */
class AchieveAdapter :
    BaseQuickAdapter<ExChangeProductListBean?, BaseViewHolder>(R.layout.listitem_achieve) {

    override fun convert(holder: BaseViewHolder, item: ExChangeProductListBean?) {
        ImageLoader.loadCenterCrop(item?.goodsImage, holder.getView<ImageView>(R.id.goodsIv))
        holder.setText(R.id.goodsNameTv, item?.goodsName)
        holder.setText(R.id.pointsTv, "${item?.goodsPoints}积分")
        holder.itemView.setOnSingleClickListener {
            // A null bean or null id makes the tap do nothing, so the detail page is only started
            // with a real id. "exChangeProduct" is passed along as the product type.
            val id = item?.id ?: return@setOnSingleClickListener
            ProductDetailsActivity.start(context, id, "exChangeProduct")
        }
    }
}
