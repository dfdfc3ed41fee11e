/*
 * Binds each VipDescBean into a list row: the item's images value is loaded into the image view
 * with ic_default_atatar as the placeholder, and its name fills the name text, with a null item
 * passing null to both.
 */
package uni.star.simple.ui.activity.ai

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.VipDescBean

class InterestsAdapter: BaseQuickAdapter<VipDescBean?,BaseViewHolder>(R.layout.lititem_interests) {
    override fun convert(holder: BaseViewHolder, item: VipDescBean?) {
        ImageLoader.loadWithPlaceholder(
            item?.images,
            holder.getView<ImageView>(R.id.image),
            R.mipmap.ic_default_atatar
        )
        holder.setText(R.id.name,item?.name)
    }
}
