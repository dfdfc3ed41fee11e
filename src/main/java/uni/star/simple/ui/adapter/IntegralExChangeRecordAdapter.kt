/*
 * Binds point-for-star-bean exchange records to rows: spent points, date, ratio and gained beans.
 * A month heading appears only on the first row of each month. convert takes the row's month
 * string from getSectionTitle, then findSectionIndex scans data from the start for the first row
 * with the same string, and the heading shows only when the two positions match.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.PointExchangeStarRecordListBean
import uni.star.simple.util.DateUtils

class IntegralExChangeRecordAdapter :
    BaseQuickAdapter<PointExchangeStarRecordListBean?, BaseViewHolder>(R.layout.listitem_integral_exchange_record) {

    private fun findSectionIndex(section: String): Int {
        for (i in 0 until itemCount) {
            val timeStr=DateUtils.formatYearMonth(data[i]?.createtime.toString())
            LogUtils.logInfo("TAG-->>","$timeStr-$section")
            if (timeStr==section) {
                return i
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: PointExchangeStarRecordListBean?) {
        holder.setText(R.id.title,"兑换星豆(-${item?.useIntegral}积分)")
        holder.setText(R.id.time,DateUtils.formatDateTime(item?.createtime.toString()))
        holder.setText(R.id.ratioTv,"${item?.starBeanRatio}:${item?.integralProportion}兑换成功")
        holder.setText(R.id.startBeanTv,"+${item?.getStarBeans}星豆")

        // 只在同一月份的第一条记录上显示时间标题
        val headerName = getSectionTitle(holder.adapterPosition)
        // Hide the heading first so that a recycled row which showed one loses it. For example,
        // with rows 0 and 1 in one month and row 2 in the next, headings show on rows 0 and 2
        // only.
        holder.setGone(R.id.timeGroup,true)
        LogUtils.logInfo("TAG-->>",holder.adapterPosition.toString()+"-"+ findSectionIndex(headerName))
        if (holder.adapterPosition==findSectionIndex(headerName)){
            holder.setVisible(R.id.timeGroup,true)
            holder.setText(R.id.timeGroup,DateUtils.formatYearMonth(item?.createtime.toString()))
        }
    }

    private fun getSectionTitle(position: Int): String {
        val  item = data[position]!!
        return DateUtils.formatYearMonth(item.createtime.toString())!!
    }


}
