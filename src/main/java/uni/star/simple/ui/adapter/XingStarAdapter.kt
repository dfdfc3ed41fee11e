/*
 * Binds records into list rows, each showing a description, a minute-level time and an amount with
 * its unit label. A year-month header appears only on the first row of each month group. The
 * header decision compares the row's adapter position with the first position whose lgAddtime
 * formats to the same year-month key, found by scanning the data from the start.
 */
package uni.star.simple.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.XingStarItemBean
import uni.star.simple.util.DateUtils

/**
 * desc   : 星星列表适配器
 */
class XingStarAdapter : BaseQuickAdapter<XingStarItemBean?, BaseViewHolder>(R.layout.listitem_wallet){

       /**
        * The key is the year and month of lgAddtime, so rows in the same month share one key. A
        * null item or a null formatted result throws.
        */
       private fun getSectionKey(position: Int): String {
           val item = data[position]!!
           return DateUtils.formatYearMonth(item.lgAddtime.toString())!!
       }

       /**
        * 查找section对应的position
        */
       private fun findSectionPosition(section: String): Int {
           // The first match wins, so the result is the first row of the group, and -1 means no
           // row matched. With rows 0 and 1 in one month and row 2 in another, the keys resolve to
           // positions 0, 0 and 2.
           for (i in 0 until itemCount) {
               val key = DateUtils.formatYearMonth(data[i]?.lgAddtime.toString())
               LogUtils.logDebug("TAG-->>","${key}-${section}")
               if (key == section) {
                   return i
               }
           }
           return -1
       }

       override fun convert(holder: BaseViewHolder, item: XingStarItemBean?) {
           holder.setText(com.core.util.R.id.title, item?.lgDesc)
           holder.setText(com.core.util.R.id.time, DateUtils.formatDateMinute(item?.lgAddtime.toString()))
           holder.setText(R.id.pointTv, "${item?.lgAvAmount}星豆")
           // The amount is compared as a double. Below zero it uses color_a06, and zero or above
           // uses color_ff7333.
           if (item?.lgAvAmount!!.toDouble() < 0) {
               holder.getView<TextView>(R.id.pointTv).setTextColor(ContextCompat.getColor(context, R.color.color_a06))
           } else {
               holder.getView<TextView>(R.id.pointTv).setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
           }

           val sectionKey = getSectionKey(holder.adapterPosition)
           // The header is hidden on every bind, because a recycled row may still show a header
           // from an earlier position.
           holder.setGone(R.id.timeGroup, true)
           LogUtils.logDebug("TAG-->>","${holder.adapterPosition}-${findSectionPosition(sectionKey)}")
           // With the example above, only rows 0 and 2 equal their group's first position, so
           // headers appear on those two rows only.
           if (holder.adapterPosition == findSectionPosition(sectionKey)) {
               holder.setVisible(R.id.timeGroup, true)
               holder.setText(R.id.timeGroup, DateUtils.formatYearMonth(item.lgAddtime.toString()))
           }

       }
}
