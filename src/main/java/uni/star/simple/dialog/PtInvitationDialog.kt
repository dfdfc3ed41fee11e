/*
 * Dialog that shows a group-buy order's member heads, how many people are still needed and a live
 * countdown, with a button that opens the group result screen. init stores the order, and onCreate
 * attaches the grid layout manager and adapter before updateStatus fills them according to
 * pintuan_status. Only status 2 starts a countdown. startCountdown keeps a single timer in
 * countDownTimer and replaces any earlier one. dismiss cancels that timer, so ticks stop once the
 * dialog closes.
 */
package uni.star.simple.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.util.DateUtils
import uni.star.simple.net.bean.PintuanUserBean
import uni.star.simple.net.bean.PtOrderBean
import uni.star.simple.ui.activity.home.pintuan.PayResultRegimentActivity
import uni.star.simple.ui.adapter.ParticipateHeadAdapter
import uni.star.simple.weight.CommonShapeButton

class PtInvitationDialog(context: Context, item: PtOrderBean) : BaseDialog(context) {
    /**
     * Both are lazy, so they are built on first use in onCreate. updateStatus later reduces the
     * grid's column count from 5 when there are fewer than five heads.
     */
    private val headAdapter by lazy { ParticipateHeadAdapter() }
    private val layoutManager by lazy { GridLayoutManager(context, 5) }
    private val order: PtOrderBean
    private var countDownTimer: CountDownTimer? = null

    /**
     * Only statuses 2 and 3 change the views. Any other status leaves the layout defaults and only
     * adjusts the column count below.
     */
    private fun updateStatus() {
        when (order.pintuan_status) {
            2 -> {
                findViewById<TextView>(R.id.timeOutTv).visibility = View.VISIBLE
                // Status 2 needs min_limit_number and tuan_user_info to be non-null; these
                // non-null assertions sit outside the try blocks.
                val min_limit_number = order.min_limit_number!!
                val tuan_user_info = order.tuan_user_info!!
                headAdapter.setList(order.tuan_user_info)
                if (min_limit_number > tuan_user_info.size) {
                    val diffNum = (min_limit_number - tuan_user_info.size).toString()
                    val builder =
                        SpannableStringBuilder("还差${diffNum}人成团，快去分享好友吧~")
                    // The span [2, diffNum.length + 3) colours the missing count plus the
                    // character after it. With 5 required and 3 joined, diffNum is "2" and indices
                    // 2 to 3 are coloured.
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#ff7333")),
                        2, diffNum.length + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.numRegimentTv).text = builder
                } else {
                    val joinedNum = (tuan_user_info.size).toString()
                    val builder = SpannableStringBuilder("已参团${joinedNum}人")
                    // This span covers only the digits. For example, 12 joined gives "12",
                    // coloured at indices 3 and 4.
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#ff7333")),
                        3, joinedNum.length + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.numRegimentTv).text = builder
                }
                // Blank beans pad the grid with placeholder heads up to the required size. When
                // enough people have joined, emptyNum is zero or negative and the loop adds
                // nothing.
                val emptyNum = min_limit_number - tuan_user_info.size
                for (i in 0 until emptyNum) {
                    headAdapter.addData(PintuanUserBean("", "", ""))
                }
                try {
                    // The end time is parsed as epoch seconds and compared with the current time
                    // in seconds. A null or non-numeric value throws, is caught below, and leaves
                    // the countdown unstarted.
                    val pintuangroup_endtime = order.pintuangroup_endtime
                    val nowSeconds = System.currentTimeMillis() / 1000
                    val needTime = pintuangroup_endtime!!.toLong() - nowSeconds
                    startCountdown(needTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                findViewById<CommonShapeButton>(R.id.submitBtn).setText("邀请好友")
                findViewById<CommonShapeButton>(R.id.submitBtn).isEnabled = true
                findViewById<CommonShapeButton>(R.id.submitBtn).alpha = 1f
            }
            // A completed group shows only the real members, hides the countdown, and disables and
            // fades the button.
            3 -> {
                headAdapter.setList(order.tuan_user_info)
                findViewById<CommonShapeButton>(R.id.submitBtn).setText("拼团成功")
                findViewById<CommonShapeButton>(R.id.submitBtn).isEnabled = false
                findViewById<CommonShapeButton>(R.id.submitBtn).alpha = 0.5f
                findViewById<TextView>(R.id.timeOutTv).visibility = View.GONE
                val tuan_user_info = order.tuan_user_info!!
                val joinedNum = (tuan_user_info.size).toString()
                val builder = SpannableStringBuilder("已参团${joinedNum}人")
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ff7333")),
                    3, joinedNum.length + 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.numRegimentTv).text = builder
            }
        }
        try {
            // GridLayoutManager rejects a span count below 1, so with no items the catch keeps the
            // earlier count. Otherwise, one to four heads get one column each and five or more get
            // five.
            if (headAdapter.itemCount < 5) {
                layoutManager.spanCount = headAdapter.itemCount
            } else {
                layoutManager.spanCount = 5
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startCountdown(needTime: Long?) {
        // The earlier timer is cancelled first, so two timers never write to the same TextView.
        countDownTimer?.cancel()
        countDownTimer = DateUtils.startCountdown(needTime) {
            // The callback value is treated as remaining seconds; zero or less shows all zeros.
            if (it <= 0) {
                findViewById<TextView>(R.id.timeOutTv).text = "00:00:00"
            } else {
                // Example: 93784 seconds gives day 1, hour 2, minute 3 and second 4, which is
                // shown as the day prefix followed by 02:03:04.
                val day = it / (24 * 3600)
                val hour = (it - day * 24 * 3600) / 3600
                val minute = (it - day * 24 * 3600 - hour * 3600) / 60
                val second = (it - day * 24 * 3600 - hour * 3600 - minute * 60)
                var hourValue: String
                var minuteValue: String
                var secondValue: String
                if (hour < 10) {
                    hourValue = "0$hour"
                } else {
                    hourValue = "$hour"
                }
                if (minute < 10) {
                    minuteValue = "0$minute"
                } else {
                    minuteValue = "$minute"
                }
                if (second < 10) {
                    secondValue = "0$second"
                } else {
                    secondValue = "$second"
                }
                // The day prefix appears only when at least one full day remains, which keeps the
                // hour part below 24.
                if (day > 0) {
                    findViewById<TextView>(R.id.timeOutTv).text =
                        "${day}天${hourValue}:${minuteValue}:${secondValue}后结束拼团"
                } else {
                    findViewById<TextView>(R.id.timeOutTv).text =
                        "${hourValue}:${minuteValue}:${secondValue}后结束拼团"
                }
            }
        }
    }

    /**
     * Cancelling the timer here stops its ticks from updating views of a closed dialog.
     */
    override fun dismiss() {
        super.dismiss()
        countDownTimer?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pt_invitation)
        val win = window
        if (win != null) {
            val attributes = win.attributes
            attributes?.run {
                dimAmount = 0.7f
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
        // The layout manager and adapter are attached before updateStatus, so its setList, addData
        // and spanCount changes apply to this list.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerview).adapter = headAdapter
        updateStatus()
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            // The next screen receives isCt set to true and the order's group id, and this dialog
            // then closes.
            AnkoInternals.internalStartActivity(
                context, PayResultRegimentActivity::class.java, arrayOf(
                    Pair("isCt", true),
                    Pair("pintuangroup_id", order.pintuangroup_id)
                )
            )
            dismiss()
        }

    }

    init {
        // order is a val assigned only here from the constructor's item.
        order = item
    }
}
