/*
 * Bottom-sheet picker that offers two sex options, passes the chosen code to onSuccess when the
 * user confirms, then closes. onCreate styles the window, wires the cancel and confirm buttons,
 * and fills the picker with the two labels. Each change of the picker's value is mapped into sex,
 * which confirm reports.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R

class SexSelectDialog(context: Context, private val onSuccess: (Int?) -> Unit) :
    BaseDialog(context, R.style.BottomStyleDialog) {

    val sexList = arrayListOf<String>()
    /**
     * Starts at 1, so confirming without scrolling reports the first option's code. The code here
     * only ever sets it to 1 or 0.
     */
    var sex:Int?=1
    private fun setPickerItems(
        numberPicker: NumberPickerView,
        displayedValues: ArrayList<String>
    ) {
        numberPicker.refreshByNewDisplayedValues(displayedValues.toTypedArray())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_sex)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        findViewById<TextView>(R.id.cancelTv).setOnSingleClickListener { dismiss() }
        findViewById<TextView>(R.id.sureTv).setOnSingleClickListener {
            // Reports the last mapped code, not the picker's index.
            onSuccess(sex)
            dismiss()
        }

        sexList.add("男")
        sexList.add("女")
        // Labels go in the order they were added, so picker value 0 is the first label.
        setPickerItems(findViewById<NumberPickerView>(R.id.sexLoop),sexList)
        findViewById<NumberPickerView>(R.id.sexLoop).setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener{
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                // first entry ("男") maps to 1, the other to 0
                sex=if (newVal==0){
                    1
                }else 0
            }

        })
    }
}
