/*
 * Binds purchase records into rows showing name, validity period, payment time and price, and
 * formats the start and expiry timestamps itself through formatTime.
 */
package uni.star.simple.ui.activity.ai

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import uni.star.simple.R
import uni.star.simple.net.bean.BuyBean
import uni.star.simple.util.DateUtils

class TransactionDetailAdapter  : BaseQuickAdapter<BuyBean?, BaseViewHolder>(R.layout.listitem_transaction_detail) {
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy.MM.dd")
    /**
     * Strings of exactly 10 characters are read as seconds and multiplied by 1000, e.g.
     * "1000000000" becomes 1000000000000 ms; any other length is read as milliseconds. Empty or
     * non-numeric input returns an empty string because the parse exception is swallowed.
     */
    fun formatTime(time: String): String? {
        var format = ""
        try {
            if (time.isNotEmpty()) {
               var date:Date =if(time.length==10){
                    Date(time.toLong()*1000)
                }else{
                    Date(time.toLong())
                }
                format =
                    dateFormat.format(date)
            }
        } catch (e: java.lang.Exception) {
        }
        return format
    }


    override fun convert(holder: BaseViewHolder, item: BuyBean?) {
        holder.setText(R.id.title, item?.mealName)
        // A null time turns into the string "null", which formatTime renders as empty.
        holder.setText(
            R.id.time,
            "有效期:" + formatTime(item?.startTime.toString()) + "-" + formatTime(
                item?.expireTime.toString()
            )
        )
        holder.setText(
            R.id.timeBottom,
            "开通时间:" + DateUtils.formatDateMinute(item?.payTime.toString())
        )
        holder.setText(R.id.tvPrice, "¥" + item?.mealPrice)
    }
}
