/*
 * Binds each member power item to a row: its icon is loaded with a placeholder into the image view
 * and its name is shown as the title. Items are non-null here.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.MemberPowerBean

class MemberPowerAdapter : BaseQuickAdapter<MemberPowerBean, BaseViewHolder>(
    R.layout.listitem_member_prower) {

    override fun convert(holder: BaseViewHolder, item: MemberPowerBean) {
        val image = holder.getView<ImageView>(R.id.image)
        ImageLoader.loadWithPlaceholder(item.icon, image)
        holder.setText(R.id.title, item.name)
    }

}
