/*
 * Binds advert beans into picture cells, loading advCode as the image with the default product
 * picture as placeholder. A tap hands the whole bean to AppUtils.handleAdvClick, which picks where
 * it leads.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.IndexApvListBean
import uni.star.simple.util.AppUtils

/**
 * The member interests, one advert picture each; a tap follows the advert's link.
 */
class MemberInterestAdapter : BaseQuickAdapter<IndexApvListBean, BaseViewHolder>(R.layout.listitem_member_interest) {

    override fun convert(holder: BaseViewHolder, item: IndexApvListBean) {
        ImageLoader.loadWithPlaceholder(item.advCode, holder.getView(R.id.image), R.mipmap.ic_default_product)
        holder.itemView.setOnSingleClickListener {
            AppUtils.handleAdvClick(context, item)
        }
    }
}
