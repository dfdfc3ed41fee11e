/*
 * Turns a remaining-seconds count into the day, hour, minute and second views of one row's holder.
 * Because it implements (Long) -> Unit, an instance can be passed wherever such a callback is
 * expected, and each call rewrites the same holder's views.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.star.simple.R

/**
 * 创建倒计时回调格式化器
 */
internal class CountdownFormatter(private val holder: BaseViewHolder) : (Long) -> Unit {

    /**
     * remainingSeconds is in whole seconds: 90061 gives 1 day, 1 hour, 1 minute, 1 second.
     */
    override fun invoke(remainingSeconds: Long) {
        // Zero or negative time shows 00 in each field and hides the day label.
        if (remainingSeconds <= 0) {
            holder.setGone(R.id.tv_day, true)
            holder.setText(R.id.tv_hour, "00")
            holder.setText(R.id.tv_min, "00")
            holder.setText(R.id.tv_sec, "00")
            return
        }
        // Each unit is taken from what is left after the larger units, so 3725 gives day 0, hour
        // 1, min 2, sec 5.
        val day = remainingSeconds / (60 * 60 * 24)
        val hour = (remainingSeconds - day * (60 * 60 * 24)) / (60 * 60)
        val min = (remainingSeconds - day * (60 * 60 * 24) - hour * 60 * 60) / 60
        val sec = (remainingSeconds - day * (60 * 60 * 24) - hour * 60 * 60 - min * 60)

        // The day label shows only when at least one whole day remains; otherwise it is gone and
        // takes no space.
        if (day > 0){
            holder.setText(R.id.tv_day, "${day}天")
            holder.setVisible(R.id.tv_day,true)
        } else {
            holder.setGone(R.id.tv_day, true)
        }
        // Hour stays below 24 and min and sec below 60, so padding with a leading zero always
        // yields exactly two digits.
        holder.setText(R.id.tv_hour,   if (hour < 10) "0$hour" else "$hour")
        holder.setText(R.id.tv_min,  if (min < 10) "0$min" else "$min")
        holder.setText(R.id.tv_sec,  if (sec < 10) "0$sec" else "$sec")
    }
}
