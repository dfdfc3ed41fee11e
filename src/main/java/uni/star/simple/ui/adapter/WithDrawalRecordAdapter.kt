/*
 * Binds withdrawal log items to rows showing the time, the amount, a status label with its own
 * colour, and a channel title with an icon. Rows are grouped by year-month. The first row of each
 * month shows a timeGroup header, found by scanning data from the top for the first matching
 * month.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.PdLogListBean
import uni.star.simple.util.DateUtils

/**
 * 支付宝银行卡微信提现明细
 */
class WithDrawalRecordAdapter : BaseQuickAdapter<PdLogListBean, BaseViewHolder>(R.layout.listitem_withdrawal_record) {

    /**
     * Linear scan that returns the first index whose pdcAddtime falls in the given year-month, or
     * -1. For months A, A, B it returns 0 for A and 2 for B.
     */
    private fun findSectionPosition(section: String): Int {
        for (index in 0 until itemCount) {
            val everySectionTime = DateUtils.formatYearMonth(data[index]?.pdcAddtime.toString())
            LogUtils.logDebug("TAG-->>",everySectionTime+"-"+section)
            if (everySectionTime == section) return index
        }
        return -1
    }

    private fun getSectionTitle(position: Int):String{
        // Throws if the item or its formatted month is null.
        return DateUtils.formatYearMonth(data[position]!!.pdcAddtime.toString())!!
    }


    override fun convert(holder: BaseViewHolder, item: PdLogListBean) {
        val icoImage  = holder.getView<ImageView>(R.id.ico)
        holder.setText(R.id.time,DateUtils.formatDateMinute(item?.pdcAddtime.toString()))
        holder.setText(R.id.priceTv,"¥"+item?.pdcAmount)
        // Stays empty for a payment state other than "0", "1" or "2". The title then reads like
        // "银行卡提现()".
        var amountStr  = ""
        when (item?.pdcPaymentState) {
            "0" -> {
                amountStr  = "-"+ item.pdcAmount  +"星豆"
                holder.setText(R.id.withdrawalStatusTv,"提现中")
                holder.getView<TextView>(R.id.withdrawalStatusTv).setTextColor(ContextCompat.getColor(
                    context,
                    R.color.color_37
                ))
            }
            "1" -> {
                amountStr  = "-"+ item.pdcAmount  +"星豆"
                holder.setText(R.id.withdrawalStatusTv,"提现成功")
                holder.getView<TextView>(R.id.withdrawalStatusTv).setTextColor(ContextCompat.getColor(
                    context,
                    R.color.color_99
                ))
            }
            "2" -> {
                //退款（提现失败）
                holder.setText(R.id.withdrawalStatusTv,"提现失败")
                holder.getView<TextView>(R.id.withdrawalStatusTv).setTextColor(ContextCompat.getColor(
                    context,
                    R.color.color_ff7333
                ))
                // A failed withdrawal shows a refund note instead of a deducted amount.
                amountStr  = "星豆已退还"
            }
        }
        // wechat and wxpay_minipro share the WeChat label and icon.
        when (item?.pdcBankType) {
            "bank" -> {
                holder.setText(R.id.title,"银行卡提现($amountStr)")
                icoImage.setImageResource(R.mipmap.company_bank)
            }
            "alipay" -> {
                holder.setText(R.id.title,"支付宝提现($amountStr)")
                icoImage.setImageResource(R.mipmap.company_alipay)
            }
            "wechat","wxpay_minipro" -> {
                holder.setText(R.id.title,"微信提现($amountStr)")
                icoImage.setImageResource(R.mipmap.we_chat)
            }
        }

        //日志明细时间分类
        val title = getSectionTitle(holder.adapterPosition)
        // Hidden first so a recycled row does not keep the header from an earlier bind.
        holder.setGone(R.id.timeGroup,true)
        LogUtils.logDebug("TAG-->>",holder.adapterPosition.toString()+"-"+findSectionPosition(title))
        // The header shows only when this row is the first of its month. For months A, A, B, rows
        // 0 and 2 show it.
        if (holder.adapterPosition==findSectionPosition(title)){
            holder.setVisible(R.id.timeGroup,true)
            holder.setText(R.id.timeGroup,DateUtils.formatYearMonth(item?.pdcAddtime.toString()))
        }
    }
}
