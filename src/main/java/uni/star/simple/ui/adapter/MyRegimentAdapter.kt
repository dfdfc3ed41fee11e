/*
 * Binds each group-buy order in a list row: product image, name and prices, then three tags placed
 * before the name, then a status section chosen by pintuan_status, then a per-row countdown, then
 * click handlers. Orders with status 1 or 2 count down from a stored epoch-second timestamp and
 * show a status panel with an action button. Statuses 3 and 4 only recolour the status badge and
 * leave the remaining time at 0. Row taps and button taps go to one listener, set through
 * setItemListener, with a type code that tells them apart; with no listener set, taps do nothing.
 */
package uni.star.simple.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import uni.star.simple.R
import uni.star.simple.net.bean.MyPintuanListBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.weight.CommonShapeButton

class MyRegimentAdapter :
    BaseQuickAdapter<MyPintuanListBean?, BaseViewHolder>(R.layout.listitem_my_regiment) {

    /**
     * Set by setItemListener; it stays null until then, and every callback uses a null-safe call.
     */
    private var listener: OnRegimentActionListener? = null

    override fun convert(holder: BaseViewHolder, item: MyPintuanListBean?) {
        val headView = holder.getView<ImageView>(com.core.util.R.id.image)
        val nameTv = holder.getView<AppCompatTextView>(R.id.nameTv)

        ImageLoader
            .loadRounded(item?.pintuan_image, headView, 10f, null, R.mipmap.ic_default_product)

        nameTv.text = item?.pintuan_goods_name

        holder.setText(R.id.regimentPriceTv, "¥${item?.pintuan_goods_price}")

        holder.setText(R.id.ptPriceTv, item?.pintuan_price)


        // text tag in front of the name: label, gradient colors, text size/color, radius, spacing
        val titleTag = TagConfig(TagType.TEXT).apply {
            // A value of 1 gives the orange "开团" tag; any other value, including null, gives the
            // green "参团" tag.
            val pintuanorder_isfirst = item?.pintuanorder_isfirst
            if (pintuanorder_isfirst == 1) {
                text = "开团"
                backgroundColor = Color.parseColor("#FF934C")
                strokeColor = Color.parseColor("#FC686F")
            } else {
                text = "参团"
                backgroundColor = Color.parseColor("#5ED698")
                strokeColor = Color.parseColor("#4FBBD1")
            }
            textSize = AppUtils.dpToPx(context, 11f).toFloat()
            textColor = ContextCompat.getColor(context, R.color.white)
            radius = AppUtils.dpToPx(context, 3f).toFloat()
            rightMargin = AppUtils.dpToPx(context, 3f)
        }

        nameTv.addTag(titleTag)

        val tagConfig = TagConfig(TagType.TEXT).apply {
            // If min_limit_number is null, the template prints "null人团".
            text = "${item?.min_limit_number}人团"
            textColor = ContextCompat.getColor(context, R.color.color_ffeccc)
            textSize = AppUtils.dpToPx(context, 10f).toFloat()
            backgroundColor = Color.parseColor("#343437")
            strokeColor = Color.parseColor("#343437")
            radius = AppUtils.dpToPx(context, 3f).toFloat()
            rightMargin = AppUtils.dpToPx(context, 3f)
        }

        nameTv.addTag(tagConfig)

        // image tag: icon, width, height, spacing
        val promotionTag = TagConfig(TagType.IMAGE).apply {
            imageResource = R.mipmap.douyin
            imageWidth = AppUtils.dpToPx(context, 14f)
            imageHeight = AppUtils.dpToPx(context, 14f)
            rightMargin = AppUtils.dpToPx(context, 3f)
        }
        nameTv.addTag(promotionTag)


        val ptStatusTv = holder.getView<CommonShapeButton>(R.id.ptStatusTv)
        // Both count fields are force-unwrapped, so an item with either one null throws here.
        // Visibility is set again on every bind because status 1 hides this view on recycled rows.
        holder.setVisible(R.id.residue_pt_num, true)
        // The number still missing is the limit minus the number joined; for example limit 5 and
        // joined 3 shows "还差2人成团", and a full or overfull group shows the joined count instead.
        if (item?.pintuangroup_limit_number!! - item.pintuangroup_joined!! > 0) {
            holder.setText(
                R.id.residue_pt_num,
                "还差${item.pintuangroup_limit_number!! - item.pintuangroup_joined!!}人成团"
            )
        } else {
            holder.setText(R.id.residue_pt_num, "已参团${item.pintuangroup_joined!!}人")
        }
        // The panel is hidden by default, and only statuses 1 and 2 show it again, so a recycled
        // row never keeps a stale panel.
        holder.setGone(R.id.statusLayout, true)
        var remaining = 0L
        when (item.pintuan_status) {//拼团状态  1待付款  2待成团  3拼团成功  4拼团失败
            1 -> {
                holder.setGone(R.id.residue_pt_num, true)
                // Timestamps are in epoch seconds, so the current time in milliseconds is divided
                // by 1000; a deadline 1000 s ahead gives remaining = 1000, and a past deadline
                // gives a negative value.
                remaining = item.unpaid_time!!.toLong() - System.currentTimeMillis() / 1000
                ptStatusTv.text = "待付款"
                ptStatusTv.setBgColor(Color.parseColor("#FF7333"))
                holder.setVisible(R.id.statusLayout, true)
                holder.setText(R.id.shareBtn, "去支付")
                holder.setText(R.id.timeOutTipTv, "剩余支付时间")
            }

            2 -> {
                remaining = item.pintuangroup_endtime!!.toLong() - System.currentTimeMillis() / 1000

                ptStatusTv.text = "待成团"
                ptStatusTv.setBgColor(Color.parseColor("#FF7333"))
                holder.setVisible(R.id.statusLayout, true)
                holder.setText(R.id.shareBtn, "邀请好友")
                holder.setText(R.id.timeOutTipTv, "剩余时间")
            }

            3 -> {//拼团成功
                ptStatusTv.text = "拼团成功"
                ptStatusTv.setBgColor(Color.parseColor("#FF3333"))
            }

            4 -> {//拼团失败
                ptStatusTv.text = "拼团失败"
                ptStatusTv.setBgColor(Color.parseColor("#CCCCCC"))
            }
        }
        holder.setGone(R.id.dayTv, true)
        // The callback gets the seconds left. Statuses 3 and 4, and any status not listed, pass 0
        // here.
        DateUtils.startCountdown(remaining) { remainingSeconds ->
            if (remainingSeconds <= 0) {
                // 倒计时结束，显示00
                holder.setText(R.id.hourTv, "00")
                holder.setText(R.id.minuteTv, "00")
                holder.setText(R.id.secondTv, "00")

            } else {
                // 计算天、时、分、秒
                val oneDay = 24 * 3600
                val oneHour = 3600
                val oneMinute = 60

                // Integer division splits the total. For 90061 s this gives 1 day, 1 h, 1 min and
                // 1 s, shown as "1天" and "01:01:01".
                val days = remainingSeconds / oneDay
                val hours = (remainingSeconds - days * oneDay) / oneHour
                val minutes = (remainingSeconds - days * oneDay - hours * oneHour) / oneMinute
                val seconds =
                    (remainingSeconds - days * oneDay - hours * oneHour - minutes * oneMinute)

                // 如果有天数，显示天数
                if (days > 0) {
                    holder.setText(R.id.dayTv, "$days" + "天")
                    holder.setVisible(R.id.dayTv, true)
                } else {
                    holder.setGone(R.id.dayTv, true)
                }

                // 显示时、分、秒
                holder.setText(R.id.hourTv, if (hours < 10) "0$hours" else "$hours")
                holder.setText(R.id.minuteTv, if (minutes < 10) "0$minutes" else "$minutes")
                holder.setText(R.id.secondTv, if (seconds < 10) "0$seconds" else "$seconds")
            }
        }

        // The action is chosen from the button's current label, so the labels set in the status
        // branch above must match these strings exactly. Any other label does nothing.
        holder.getView<View>(R.id.shareBtn).setOnSingleClickListener {

            when (holder.getView<TextView>(R.id.shareBtn).text.toString()) {
                "邀请好友" -> {
                    listener?.onAction(2, item)
                }

                "去支付" -> {
                    listener?.onAction(3, item)
                }
            }
        }
        // A tap on the row itself always sends type 1, whatever the status.
        holder.itemView.setOnSingleClickListener {
            listener?.onAction(1, item)
        }
    }

    fun setItemListener(onClick: OnRegimentActionListener) {
        this.listener = onClick
    }

    interface OnRegimentActionListener {
        /**
         * @param type 1点击条目 2邀请好友  3去支付
         */
        fun onAction(type: Int, item: MyPintuanListBean?)
    }
}
