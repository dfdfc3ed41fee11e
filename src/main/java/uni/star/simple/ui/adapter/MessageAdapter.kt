/*
 * Binds each nullable MessageBean to a listitem_message row. The row shows an avatar with a
 * default placeholder, the name, the title or a fallback text, the formatted time and an unread
 * badge.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.MessageBean
import uni.star.simple.util.DateUtils

class MessageAdapter() : BaseQuickAdapter<MessageBean?, BaseViewHolder>(R.layout.listitem_message) {

    override fun convert(holder: BaseViewHolder, item: MessageBean?) {
            val image = holder.getView<ImageView>(com.core.util.R.id.image)
            ImageLoader
                .loadWithPlaceholder(
                    item?.icon,
                    image, R.mipmap.ic_default_atatar
                )
            holder.setText(com.core.util.R.id.title, item?.name)
            // A null or empty title shows the fixed fallback string instead of an empty line.
            holder.setText(com.core.util.R.id.content, if (item?.title.isNullOrEmpty()) "暂无消息" else item?.title)
            holder.setText(com.core.util.R.id.time, DateUtils.formatDateMinute(item?.createdAt.toString()))
            // When unreadNum is null, neither branch runs, so the badge keeps the visibility the
            // reused view already had.
            item?.unreadNum?.let {
                // Only a positive count shows the badge; zero or negative hides it.
                if (it > 0){
                    holder.setVisible(R.id.unReadNum, true)
                    holder.setText(R.id.unReadNum, it.toString())
                }else{
                    holder.setGone(R.id.unReadNum, true)
                }
            }
    }

}
