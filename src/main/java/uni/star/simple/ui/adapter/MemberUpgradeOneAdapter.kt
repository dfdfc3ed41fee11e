/*
 * Binds Douyin product beans into rows of rounded cover, title, price and saving text. A tap
 * starts TiktokProductDetailActivity with productId as its only extra.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.HomeTiktokProductListBean
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity

/**
 * The upgrade goods: cover, title, price and what buying saves. A tap opens the product.
 */
class MemberUpgradeOneAdapter :
    BaseQuickAdapter<HomeTiktokProductListBean, BaseViewHolder>(R.layout.listitem_member_upgrade_one) {

    override fun convert(holder: BaseViewHolder, item: HomeTiktokProductListBean) {
        ImageLoader.loadRounded(item.cover, holder.getView(R.id.image), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.titleTv, item.title)
        holder.setText(R.id.priceTv, "¥${item.price}")
        // estimateSave is printed as the bean holds it, with no hiding of a null or zero saving.
        holder.setText(R.id.saveTv, "预估省¥${item.estimateSave}")
        holder.itemView.setOnSingleClickListener {
            context.startActivity(
                Intent(context, TiktokProductDetailActivity::class.java).putExtra("productId", item.productId)
            )
        }
    }
}
