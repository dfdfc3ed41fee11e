/*
 * Binds ArticleBean rows in two styles. The first row shows only a large image of articlePic.
 * Every later row hides that image and shows a content block with the title and a round icon,
 * which loads from the same articlePic.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.ArticleBean

class ArticleAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(
    R.layout.listitem_article
) {

    override fun convert(holder: BaseViewHolder, item: ArticleBean) {
        ImageLoader.loadRounded(
            item?.articlePic, holder.getView<ImageView>(com.core.util.R.id.image), 0f, null,
            R.mipmap.ic_default_detail
        )

        // The choice depends only on the adapter position. Both branches set both views, because a
        // recycled holder may have last shown the other style.
        if (holder.adapterPosition == 0) {
            holder.setVisible(com.core.util.R.id.image, true)
            holder.setGone(R.id.contentLayout, true)
        } else {
            holder.setGone(com.core.util.R.id.image, true)
            holder.setVisible(R.id.contentLayout, true)
        }

        holder.setText(R.id.titleTv, item?.articleTitle)

        ImageLoader.loadCircle(
            item?.articlePic,
            holder.getView<ImageView>(R.id.iconIv),
            null,
            R.mipmap.ic_default_atatar
        )

    }
}
