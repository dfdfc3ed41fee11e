/*
 * Draws a vertical timeline of tracking entries. Each row shows an entry's content and time, then
 * a reset-and-show step picks its dot, connecting lines and text colors from where the row sits,
 * so the first, middle and last rows join into one line.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.ExpressListBean

class ExpressAdapter :
    BaseQuickAdapter<ExpressListBean, BaseViewHolder>(R.layout.listitem_express) {

    override fun convert(holder: BaseViewHolder, item: ExpressListBean) {
        holder.setText(com.core.util.R.id.title, item?.content)
        holder.setText(com.core.util.R.id.time, item?.time)

        val titleTv = holder.getView<TextView>(com.core.util.R.id.title)
        val timeTv = holder.getView<TextView>(com.core.util.R.id.time)
        val iv = holder.getView<ImageView>(R.id.dot)
        val iv2 = holder.getView<ImageView>(R.id.dot2)

        // Recycled rows are reset first: both dots INVISIBLE, keeping their space, and both lines
        // GONE.
        iv.visibility = View.INVISIBLE
        iv2.visibility = View.INVISIBLE
        holder.setGone(R.id.iv_line, true)
        holder.setGone(R.id.iv_line2, true)
        when (holder.adapterPosition) {
            0 -> {
                // 第一个item
                holder.setVisible(R.id.iv_line2, true)
                iv.visibility = View.VISIBLE
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            }

            // Checked after 0, so a list with one row styles it as the first row; the last row
            // keeps only iv_line and shows no dot.
            itemCount - 1 -> {
                // 最后一个item
                holder.setVisible(R.id.iv_line, true)
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_99))
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.color_cc))
            }

            else -> {
                // 中间的item
                holder.setVisible(R.id.iv_line, true)
                holder.setVisible(R.id.iv_line2, true)

                // Middle rows use the second dot, dot2, and keep both lines.
                iv2.visibility = View.VISIBLE

                titleTv.setTextColor(ContextCompat.getColor(context, R.color.color_99))
                timeTv.setTextColor(ContextCompat.getColor(context, R.color.color_cc))
            }
        }
    }
}
