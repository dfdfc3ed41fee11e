/*
 * Lays out image URLs in a grid, one per cell. A tap opens MultiPreviewActivity with the whole
 * list and the tapped index. The adapter's data is copied into a new ArrayList for the intent
 * extra on each tap.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity

/**
 * 图片网格（售后凭证、资质图片等），一张图一格；点一张图从它开始预览全部图片。
 */
class RefundListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_refund_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadRounded(item, holder.getView<ImageView>(R.id.image), 5f)
        holder.itemView.setOnSingleClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects the
            // cell's place in the list at that moment.
            context.startActivity(
                Intent(context, MultiPreviewActivity::class.java)
                    .putStringArrayListExtra("imageUrls", ArrayList(data))
                    .putExtra("position", holder.adapterPosition)
            )
        }
    }
}
