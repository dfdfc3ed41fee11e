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
 * A Douyin product's pictures, one under the other. Tapping one opens the full-screen preview of
 * all of them at the tapped picture.
 */
class TiktokProductImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_tiktok_product_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<ImageView>(R.id.image)
        ImageLoader.loadWithPlaceholder(item, image, R.mipmap.ic_default_detail)
        image.setOnSingleClickListener {
            context.startActivity(
                Intent(context, MultiPreviewActivity::class.java)
                    .putStringArrayListExtra("imageUrls", ArrayList(data))
                    .putExtra("position", holder.adapterPosition)
            )
        }
    }
}
