/*
 * Shows group-buy entries in a list that looks endless: getItemCount reports Int.MAX_VALUE and
 * onBindViewHolder maps each position onto items by taking it modulo the list size, so items must
 * not be empty. Each bind fills one holder from a PintuanHeadBean, stops that holder's old
 * countdown and starts a new one toward the entry's end time. The new timer is also stored in
 * timers under the group id, so cancelAllTimers can stop countdowns from outside.
 */
package uni.star.simple.ui.adapter

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.PintuanHeadBean
import uni.star.simple.util.DateUtils
import uni.star.simple.weight.CommonShapeButton

class AutoRollAdapter(context: Context, list: ArrayList<PintuanHeadBean>) :
        RecyclerView.Adapter<AutoRollAdapter.BaseViewHolder>() {

    private val items = list
    private var context: Context = context
    private var onClick: OnRollItemClickListener? = null
    /**
     * Filled from onBindViewHolder, keyed by pintuangroup_id, and read by cancelAllTimers.
     */
    var timers: HashMap<String, CountDownTimer> = hashMapOf()
    var ids: ArrayList<String> = arrayListOf()

    fun setOnRollItemClickListener(onClick: OnRollItemClickListener) {
        this.onClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_pintuan_ing, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The modulo wraps the huge adapter position back into the list; with 3 items, position 7
        // shows items[1].
        val data = items[position % items.size]
        val avatar = data.member_avatar
        ImageLoader.loadCircle(avatar, holder.avatar!!, null, R.mipmap.ic_default_atatar)
        holder.nickname?.text = data.member_nickname
        // Both counts must be non-null here or the !! throws; below the minimum the text shows the
        // shortfall, then joined/minimum.
        if (data.min_limit_number!! > data.pintuangroup_joined!!) {
            val shortfallText = "还差${data.min_limit_number!! - data.pintuangroup_joined!!}人"
            val s = "(${data.pintuangroup_joined!!}/${data.min_limit_number})"
            val ssb = SpannableStringBuilder(shortfallText + s)
            // For minimum 5 and joined 3 the text is 还差2人(3/5); the first span colours indices 0
            // to 4, the shortfall part, and the second colours index 5, the 3 right after the
            // bracket.
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ff7333")), 0, shortfallText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ff7333")), shortfallText.length+1, shortfallText.length+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.groupCount!!.text = ssb
        }else {
            // Reached when joined is at least the minimum; here the colour is set on the whole
            // TextView instead of through a span.
            holder.groupCount!!.text = "已参团${data.pintuangroup_joined}人"
            holder.groupCount!!.setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
        }
        holder.price!!.text = "拼团价¥${data.pintuan_price}"
        holder.viewNum!!.text = "${data.view_num}人查看 | ${data.pintuangroup_joined}次跟团 | 支持配送小区:${data.pintuangroup_remark}"

        // end time is in seconds
        val end = data.pintuangroup_endtime!!.toLong() - System.currentTimeMillis()/1000
        // Holders are recycled, so the previous entry's timer is stopped first; otherwise two
        // countdowns would write into the same joinText.
        holder.timer?.cancel()
        // The callback treats remain as seconds, like end above, and splits it into days and
        // hh:mm:ss.
        holder.timer = DateUtils.startCountdown(end) { remain ->
            var day = 0L
            var hour = 0L
            var minute = 0L
            var second = 0L
            if (remain > 0) {
                // For remain 90061: day 1, hour 1, minute 1, second 1, giving 剩余1天01:01:01; with
                // day 0 the day part is left out.
                day = remain / (24 * 60 * 60)
                hour = remain % (24 * 60 * 60) / (60 * 60)
                minute = remain % (60 * 60) / (60)
                second = remain % 60
            }
            val countDown = "${if (hour < 10) "0$hour" else "$hour"}:${if (minute < 10) "0$minute" else "$minute"}:${
                if (second < 10) "0$second" else "$second"
            }"
            // At zero or below the text is not touched, so it keeps the last value written.
            if (remain > 0) {
                if (day > 0) {
                    holder.joinText!!.text = "剩余$day" + "天" + countDown
                } else {
                    holder.joinText!!.text = "剩余$countDown"
                }
            }
        }
        timers[data.pintuangroup_id!!] = holder.timer!!
        holder.button!!.text = "去参团"
        // Type 1 marks an avatar tap and type 2 a button tap; both pass the bound entry.
        holder.avatar!!.setOnSingleClickListener {
            onClick?.onItemClick(1, data)
        }
        holder.button!!.setOnSingleClickListener {
            onClick?.onItemClick(2, data)
        }
    }

    // items are shown modulo the list size, so the list rolls endlessly
    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }

    /**
     * Views are looked up once per inflated row; timer holds the countdown from the last bind so
     * the next bind can cancel it.
     */
    class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var timer: CountDownTimer? = null
        var avatar: ImageView? = view.findViewById(R.id.item_avatar)
        var nickname: TextView? = view.findViewById(R.id.item_name)
        var joinText: TextView? = view.findViewById(R.id.tv_duo)
        var groupCount: TextView? = view.findViewById(R.id.ptNumTv)
        var price: TextView? = view.findViewById(R.id.ptPriceTv)
        var button: CommonShapeButton? = view.findViewById(R.id.tvGroup)
        var viewNum: TextView? = view.findViewById(R.id.view_numTv)
    }

    /**
     * Cancels every timer stored in timers, the latest one per group id.
     */
    fun cancelAllTimers() {
        timers.values.forEach { it.cancel() }
    }

    interface OnRollItemClickListener {
        fun onItemClick(type: Int, item: PintuanHeadBean?)
    }
}
