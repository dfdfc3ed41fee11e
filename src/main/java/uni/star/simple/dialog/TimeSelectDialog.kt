/*
 * Shows a bottom sheet for choosing a start and an end date and passes the result to successFun.
 * The two TextViews hold the chosen dates: they can be prefilled from sTime and eTime, and each is
 * filled by DateUtils.showDatePicker. Confirm reads them back and checks them, and reset clears
 * them; each of the two then calls successFun and dismisses.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ToastUtils
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.util.DateUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * sTime and eTime default to empty, which leaves the layout's own text in place; successFun gets
 * the start and end strings.
 */
class TimeSelectDialog(
    private val activity: FragmentActivity,
    private val sTime: String = "",
    private val eTime: String = "",
    private val successFun: (String, String) -> Unit,
) : BaseDialog(activity, R.style.BottomStyleDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_time_select)
        window?.attributes?.run {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Full width, content height, placed at the bottom with the screen behind dimmed by
            // 0.7.
            gravity = Gravity.BOTTOM
        }
        if (sTime.isNotEmpty()) {
            findViewById<TextView>(R.id.startTimeTv).text = sTime
        }
        if (eTime.isNotEmpty()) {
            findViewById<TextView>(R.id.endTimeTv).text = eTime
        }

        findViewById<TextView>(R.id.startTimeTv).setOnSingleClickListener {
            // The picker writes whatever string it returns straight into the view, and confirm
            // later reads that same text.
            DateUtils.showDatePicker(activity) {
                findViewById<TextView>(R.id.startTimeTv).text = it
            }
        }

        findViewById<TextView>(R.id.endTimeTv).setOnSingleClickListener {
            DateUtils.showDatePicker(activity) {
                findViewById<TextView>(R.id.endTimeTv).text = it
            }
        }

        // Reset also reports the cleared state by passing two empty strings to successFun before
        // closing.
        findViewById<CommonShapeButton>(R.id.resetTv).setOnSingleClickListener {
            findViewById<TextView>(R.id.startTimeTv).text = ""
            findViewById<TextView>(R.id.endTimeTv).text = ""
            successFun("", "")
            dismiss()
        }

        // Checks run in order: start present, end present, then the order check, and the first
        // failure shows a toast and keeps the dialog open.
        findViewById<CommonShapeButton>(R.id.okTv).setOnSingleClickListener {
            val startTime = findViewById<TextView>(R.id.startTimeTv).text.toString()
            if (startTime.isEmpty()) {
                ToastUtils.showToast("请选择开始时间")
                return@setOnSingleClickListener
            }
            val endTime = findViewById<TextView>(R.id.endTimeTv).text.toString()
            if (endTime.isEmpty()) {
                ToastUtils.showToast("请选择结束时间")
                return@setOnSingleClickListener
            }
            // Only a result of 1 blocks confirmation. Any other value returned by compareDates
            // lets the pair through.
            if (DateUtils.compareDates(
                    findViewById<TextView>(R.id.startTimeTv).text.toString(),
                    findViewById<TextView>(R.id.endTimeTv).text.toString()
                ) == 1
            ) {
                ToastUtils.showToast("开始时间不能大于结束时间")
                return@setOnSingleClickListener
            }

            // Re-reads the same texts already checked as non-empty, so successFun never gets an
            // empty pair from this path.
            successFun(
                findViewById<TextView>(R.id.startTimeTv).text.toString(),
                findViewById<TextView>(R.id.endTimeTv).text.toString()
            )
            // Closes only after successFun has run, so the callback sees the dialog still showing.
            dismiss()
        }
    }

}
