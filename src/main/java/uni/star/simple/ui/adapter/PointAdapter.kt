/*
 * Lists wallet point records, showing a year-month header only on the first record of each month.
 * convert builds the row's month key from its own add time and asks findSectionPosition for the
 * first index that has the same key. The header is shown only when that index equals the row's
 * adapter position. Records must be grouped by month for this to put one header above each group.
 */
package uni.star.simple.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.PointItemBean
import uni.star.simple.util.DateUtils

/**
 * 钱包-积分
 */
class PointAdapter : BaseQuickAdapter<PointItemBean?, BaseViewHolder>(R.layout.listitem_wallet) {

    /**
     * 根据标签查找对应的位置
     * @param section 要查找的标签
     * @return 对应的位置，如果找不到则返回-1
     */
    private fun findSectionPosition(section: String): Int {
        // This is a linear scan from index 0 that returns the first match, so each bind formats up
        // to itemCount dates.
        for (i in 0 until itemCount) {
            val item = data[i]
            val yearMonth = DateUtils.formatYearMonth(item?.plAddtime.toString())
            LogUtils.logDebug("TAG-->>", yearMonth + "-" + section)
            if (yearMonth == section) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据位置获取对应的标签
     * @param position 位置
     * @return 对应的标签
     */
    private fun formatSectionKey(position: Int): String {
        // The item at this position must be non-null, and formatYearMonth must return non-null, or
        // the !! throws.
        val item = data[position]!!
        val yearMonth = DateUtils.formatYearMonth(item.plAddtime.toString())
        return yearMonth!!
    }


    override fun convert(holder: BaseViewHolder, item: PointItemBean?) {
        // Both referral-registration descriptions are shown under one shared title.
        if (item?.plDesc == "直推注册" || item?.plDesc == "间推注册") {
            holder.setText(com.core.util.R.id.title, "邀请注册")
        } else {
            holder.setText(com.core.util.R.id.title, item?.plDesc)
        }
        holder.setText(com.core.util.R.id.time, DateUtils.formatDateMinute(item?.plAddtime.toString()))
        holder.setText(R.id.pointTv, item?.plPoints.toString() + "积分")
        // Negative point totals get a different color. plPoints must be non-null here, or the !!
        // throws.
        if (item?.plPoints!! < 0) {
            holder.getView<TextView>(R.id.pointTv).setTextColor(ContextCompat.getColor(context, R.color.color_a06))
        } else {
            holder.getView<TextView>(R.id.pointTv).setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
        }
        val formatSectionKey = formatSectionKey(holder.adapterPosition)
        // The header is hidden first, so a reused row does not keep the header from its earlier
        // item.
        holder.setGone(R.id.timeGroup, true)
        // 检查位置是否需要显示标签
        LogUtils.logDebug("TAG-->>", holder.adapterPosition.toString() + "-" + findSectionPosition(formatSectionKey))
        // For example, if rows 0 and 1 fall in the same month, findSectionPosition returns 0, so
        // only row 0 shows the header.
        if (holder.adapterPosition == findSectionPosition(formatSectionKey)) {
            holder.setVisible(R.id.timeGroup, true)
            holder.setText(R.id.timeGroup, DateUtils.formatYearMonth(item?.plAddtime.toString()))
        }
    }
}
