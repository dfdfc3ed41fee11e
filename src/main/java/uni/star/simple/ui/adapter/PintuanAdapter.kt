/*
 * Shows open group-buy entries. Each row has the host avatar, the nickname, progress toward the
 * minimum group size, the price, some stats and a live countdown to the group's end. The timer
 * returned by DateUtils.startCountdown is stored in the row view's tag, so a recycled row can
 * cancel the old timer before it starts a new one. Taps on the avatar and on the join button go to
 * the listener set through setOnPintuanClickListener, as type 1 and type 2. With no listener set,
 * these taps do nothing.
 */
package uni.star.simple.ui.adapter

import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.PintuanHeadBean
import uni.star.simple.util.DateUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * 拼团中
 */
class PintuanAdapter : BaseQuickAdapter<PintuanHeadBean?, BaseViewHolder>(R.layout.listitem_pintuan_ing) {
    private var clickListener: OnPintuanClickListener? = null

    override fun convert(holder: BaseViewHolder, item: PintuanHeadBean?) {
        val iconIv = holder.getView<ImageView>(R.id.iconIv)
        ImageLoader.loadCircle(item?.member_avatar, iconIv, null, R.mipmap.ic_default_atatar)
        holder.setText(R.id.nicknameTv, item?.member_nickname)

        // When the group is still below the minimum, the text shows the shortfall and then
        // joined/min. For example, min 5 and joined 3 give 还差2人成团(3/5). Both counts must be
        // non-null, or the !! throws.
        if (item?.min_limit_number!! > item.pintuangroup_joined!!) {
            val s1 = "还差" + (item.min_limit_number!! - item.pintuangroup_joined!!) + "人成团"
            val s2 = "(" + item.pintuangroup_joined!! + "/" + item.min_limit_number + ")"
            val ssBuilder: SpannableStringBuilder = SpannableStringBuilder(s1 + s2)
            ssBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ff7333")), 0, s1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This span starts one character after s1 ends, which skips the "(" and colors only
            // the first character of the joined count. With (3/5), only the 3 is colored.
            ssBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ff7333")), s1.length + 1, s1.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.ptNumTv, ssBuilder)
        } else {
            holder.setText(R.id.ptNumTv, "已参团${item.pintuangroup_joined}人")
            holder.setTextColor(R.id.ptNumTv, ContextCompat.getColor(context, R.color.color_ff7333))
        }
        holder.setText(R.id.ptPriceTv, "抖团价¥${item.pintuan_price}")
        holder.setText(R.id.view_numTv, "${item.view_num}人查看 | ${item.pintuangroup_joined}次跟团 | 支持配送小区:${item.pintuangroup_remark}")
        // Remaining seconds are the end time, read as Unix seconds, minus the current time
        // converted from milliseconds to seconds. For example, an end of 1000 and a now of 400 s
        // give 600.
        val v = item.pintuangroup_endtime!!.toLong() - System.currentTimeMillis() / 1000
        // A reused row stops the countdown of the item it showed before.
        (holder.itemView.tag as? CountDownTimer)?.cancel()
        holder.itemView.tag = DateUtils.startCountdown(v) {
            var v1 = it
            val dayV = 24 * 60 * 60
            val hourV = 60 * 60
            val minV = 60
            // The remaining seconds are split into days, hours, minutes and seconds. For example,
            // 90061 gives 1 day and 01:01:01.
            val day = v1 / dayV
            val hour = (v1 - day * dayV) / hourV
            val min = (v1 - day * dayV - hour * hourV) / minV
            val s = (v1 - day * dayV - hour * hourV - min * minV)
            // Hours, minutes and seconds are zero-padded to two digits, so 5 becomes 05.
            val hourStr: String = if (hour < 10) {
                "0$hour"
            } else {
                hour.toString()
            }
            val minStr: String = if (min < 10) {
                "0$min"
            } else {
                min.toString()
            }
            val s1: String = if (s < 10) {
                "0$s"
            } else {
                s.toString()
            }
            // At zero or below nothing is written, so the label keeps the last value it showed.
            if (v1 > 0) {
                if (day > 0) {
                    holder.setText(R.id.timeTv, "剩余" + day + "天" + "${hourStr}:${minStr}:${s1}")
                } else {
                    holder.setText(R.id.timeTv, "剩余" + "${hourStr}:${minStr}:${s1}")
                }
            }
        }
        iconIv.setOnSingleClickListener() {
            // The item is captured per bind, so the listener always receives the entry this row
            // currently shows.
            clickListener?.onPintuanClick(1, item)
        }
        holder.getView<CommonShapeButton>(R.id.commonBt).text = "去参团"
        holder.getView<View>(R.id.commonBt).setOnSingleClickListener() {
            clickListener?.onPintuanClick(2, item)
        }
    }

    fun setOnPintuanClickListener(onClick: OnPintuanClickListener) {
        this.clickListener = onClick
    }

    /**
     * Tap type 1 comes from the avatar and type 2 from the join button.
     */
    interface OnPintuanClickListener {
        fun onPintuanClick(type: Int, item: PintuanHeadBean?)
    }
}
