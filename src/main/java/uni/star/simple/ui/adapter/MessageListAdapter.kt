/*
 * Binds MessageItemBean rows and groups them by calendar day. A row shows the date only if it is
 * the first item in the data whose formatted day matches its own. Each bind gets its day from
 * sectionForPosition, then scans from index 0 with findFirstPositionOfSection, so bind cost grows
 * with position. Taps go to one optional listener.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.MessageItemBean
import uni.star.simple.util.DateUtils

class MessageListAdapter : BaseQuickAdapter<MessageItemBean?, BaseViewHolder>(R.layout.listitem_message_list) {
    /**
     * Stays null until setOnItemClickListener is called; taps before then do nothing.
     */
    private var clickListener: OnItemClickListener2? = null

    interface OnItemClickListener2 {
        fun onItemClick(item: MessageItemBean?)
    }

    // 根据时间标签查找第一个位置
    private fun findFirstPositionOfSection(section: String): Int {
        // Linear scan that returns the first matching index, or -1 when no item matches. Rows of
        // the same day need not be adjacent; only the earliest one matches.
        for (i in 0 until itemCount) {
            val item = data[i]
            val title = DateUtils.formatDateOnly(item?.createdAt.toString())
            LogUtils.logDebug("TAG-->>","$title-$section")
            if (title == section) {
                return i
            }
        }
        return -1
    }

    // 根据位置获取时间标签
    private fun sectionForPosition(position: Int): String {
        // Requires a non-null item and a non-null formatted date at this position, or the !!
        // throws.
        val item = data[position]!!
        return DateUtils.formatDateOnly(item.createdAt.toString())!!
    }
    override fun convert(holder: BaseViewHolder, item: MessageItemBean?) {
        // A null or empty image URL hides the image view instead of loading it.
        if (item?.imgTitle.isNullOrEmpty()){
            holder.setGone(com.core.util.R.id.image,true)
        }else{
            ImageLoader
                .loadRoundedCorners(
                    item?.imgTitle,
                    10f, 10f, 0f, 0f,holder.getView<ImageView>(com.core.util.R.id.image),
                    null, 0
                )
        }

        holder.setText(com.core.util.R.id.title, item?.title)
        holder.setText(com.core.util.R.id.content, item?.subtitle)
        // The unread dot shows for any isView other than exactly 1, including null.
        if (item?.isView != 1){
            holder.setVisible(R.id.dot, true)

        }else{
            holder.setGone(R.id.dot, true)

        }
        // 仅在同一日期的第一条显示时间
        val section = sectionForPosition(holder.adapterPosition)
        // The date is hidden first and shown again only for a section's first row, so a reused
        // view never keeps a stale date. With dates A, A, B, rows 0 and 2 show it.
        holder.setGone(com.core.util.R.id.time,true)
            if (holder.adapterPosition == findFirstPositionOfSection(section)){
                holder.setVisible(com.core.util.R.id.time,true)
                holder.setText(com.core.util.R.id.time,DateUtils.formatDateOnly(item?.createdAt.toString()))
            }
        // The listener is read at tap time, so one set after binding still receives the taps.
        holder.itemView.setOnSingleClickListener {
            clickListener?.onItemClick(item)
        }
    }

    fun setOnItemClickListener(onClick: OnItemClickListener2) {
        clickListener = onClick
    }
}
