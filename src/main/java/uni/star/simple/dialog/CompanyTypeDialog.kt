/*
 * Bottom-sheet picker that lets the user choose one of three company types and passes the chosen
 * numeric type and its label to successFun on confirm. onCreate fills the NumberPickerView, and
 * its value listener keeps selectedType and selectedName in step with the picker index. The
 * confirm button then reads those two fields, so they carry the choice from the picker to the
 * callback.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R

class CompanyTypeDialog(
    private val activity: FragmentActivity,
    private val successFun: ((Int?, String?) -> Unit)
) : BaseDialog(activity, R.style.BottomStyleDialog) {
    val companyTypes = arrayListOf<String>()
    /**
     * The defaults match the picker's first entry, so confirming without scrolling reports type 1
     * with the first label.
     */
    var selectedType: Int? = 1
    var selectedName: String? = "个体经营"
    private fun fillPicker(myPicker: NumberPickerView, mData: ArrayList<String>) {
        myPicker.refreshByNewDisplayedValues(mData.toTypedArray())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_company_type)
        val win = window
        if (win != null) {
            val attributes = win.attributes
            attributes?.run {
                dimAmount = 0.7f
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
        companyTypes.add("个体经营")
        companyTypes.add("公司企业")
        companyTypes.add("其他")
        fillPicker(findViewById<NumberPickerView>(R.id.companyLoop), companyTypes)
        // For example, scrolling to index 2 stores type 3 and the third label; any index other
        // than 0 or 1 falls into the else branches.
        findViewById<NumberPickerView>(R.id.companyLoop).setOnValueChangedListener { picker, oldVal, newVal ->
            // picker index 0..2 maps to company type 1..3
            selectedType = when (newVal) {
                0 -> {
                    1
                }
                1 -> {
                    2
                }
                else -> {
                    3
                }
            }
            selectedName = when (newVal) {
                0 -> {
                    "个体经营"
                }
                1 -> {
                    "公司企业"
                }
                else -> {
                    "其他"
                }
            }
        }
        // Cancel closes the dialog without calling successFun, so the caller sees no selection.
        findViewById<TextView>(R.id.cancelTv).setOnSingleClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.sureTv).setOnSingleClickListener {
            // successFun runs before dismiss and receives the last values the listener stored, or
            // the defaults if the picker never moved.
            successFun.invoke(selectedType, selectedName)
            dismiss()
        }
    }
}
