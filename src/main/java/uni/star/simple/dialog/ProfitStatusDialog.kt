/*
 * Bottom dialog for choosing a profit status from four buttons, plus a fifth button that only
 * dismisses. On open it colors the button matching moneyStatus with color_ff7333 and the other
 * three with color_37. Clicking one of the four passes its status code and its on-screen text to
 * successFun, then dismisses. The mapping is fixed in both directions (tv1 is "", tv2 is "2", tv3
 * is "1", tv4 is "-1"), so the highlighted button returns the same code that selected it. The
 * constructor asserts that context is non-null, so a null context throws.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R
import uni.star.simple.weight.CommonShapeButton

/**
 *
 * 选择收益状态
 */
class ProfitStatusDialog(
    context: Context?,
    private var moneyStatus: String?,
    private val successFun: (typeId: String, typeName: String) -> Unit
) : BaseDialog(context!!, styleRes = R.style.BottomStyleDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_profit_status)
        // The dialog spans the full width, is anchored to the bottom and dims the screen behind it
        // at 0.7.
        window?.apply {
            attributes?.dimAmount = 0.7f
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes?.gravity = Gravity.BOTTOM
        }

        // A null moneyStatus skips highlighting, and a value outside the four cases, for example
        // "3", matches no branch; in both cases every button keeps its text color from the layout.
        moneyStatus?.run {
            when (this) {
                "" -> {
                    // An empty string highlights tv1, the button that reports the empty code.
                    findViewById<CommonShapeButton>(R.id.tv1).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_ff7333))
                    findViewById<CommonShapeButton>(R.id.tv2).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv3).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv4).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                }
                "1" -> {
                    // Status "1" highlights the third button, not the first.
                    findViewById<CommonShapeButton>(R.id.tv1).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv2).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv3).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_ff7333))
                    findViewById<CommonShapeButton>(R.id.tv4).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                }
                "2" -> {
                    // Status "2" highlights the second button.
                    findViewById<CommonShapeButton>(R.id.tv1).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv2).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_ff7333))
                    findViewById<CommonShapeButton>(R.id.tv3).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv4).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                }
                "-1" -> {
                    // Status "-1" highlights the fourth button.
                    findViewById<CommonShapeButton>(R.id.tv1).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv2).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv3).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_37))
                    findViewById<CommonShapeButton>(R.id.tv4).setTextColor(
                        ContextCompat.getColor(context,
                        R.color.color_ff7333))
                }

            }
        }
        findViewById<CommonShapeButton>(R.id.tv1).setOnSingleClickListener {
            // The label is read from the button at click time, so the callback receives whatever
            // text the layout shows, paired with the empty code.
            successFun("", findViewById<CommonShapeButton>(R.id.tv1).text.toString())
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.tv2).setOnSingleClickListener {
            // tv2 and tv3 report "2" and "1" respectively, the reverse of their on-screen order,
            // which mirrors the highlight branches above.
            successFun("2", findViewById<CommonShapeButton>(R.id.tv2).text.toString())
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.tv3).setOnSingleClickListener {
            successFun("1", findViewById<CommonShapeButton>(R.id.tv3).text.toString())
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.tv4).setOnSingleClickListener {
            // tv4 reports "-1", the same code that highlights it.
            successFun("-1", findViewById<CommonShapeButton>(R.id.tv4).text.toString())
            dismiss()
        }
        // tv5 closes without calling successFun, so no selection is reported.
        findViewById<CommonShapeButton>(R.id.tv5).setOnSingleClickListener {
            dismiss()
        }

    }
}
