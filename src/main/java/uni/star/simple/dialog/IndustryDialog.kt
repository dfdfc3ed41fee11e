/*
 * Shows a dimmed dialog at the bottom of the screen that lists trade names in a picker and passes
 * the chosen name to onSuccess when the user confirms. onCreate builds names from trades, loads
 * them into the picker and keeps selectedIndex in step with the picker's value changes. The
 * confirm button reads names at selectedIndex, then closes the dialog. It reuses the sex picker's
 * layout, so the picker's view id is sexLoop.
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
import uni.star.simple.net.bean.TradeBean

class IndustryDialog(
    context: Context,
    private val trades: List<TradeBean?>?,
    private val onSuccess: (String) -> Unit
) : BaseDialog(context, R.style.BottomStyleDialog) {

    /**
     * Position in names of the picker's current value. It stays 0 until the user scrolls, so
     * confirming right away picks the first name.
     */
    var selectedIndex = 0

    val names = arrayListOf<String>()

    /**
     * Replaces all of the picker's items with the list, in the same order.
     */
    private fun setPickerItems(numberPicker: NumberPickerView, displayedValues: ArrayList<String>) {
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
        // Overwrites the title of the shared layout with this dialog's own heading.
        findViewById<TextView>(R.id.titleTv).text = "选择行业"
        findViewById<TextView>(R.id.cancelTv).setOnSingleClickListener { dismiss() }
        findViewById<TextView>(R.id.sureTv).setOnSingleClickListener {
            // With an empty trade list, names is empty and nothing is handed on.
            names.getOrNull(selectedIndex)?.let { onSuccess(it) }
            dismiss()
        }
        // Null trades and trades without a name are skipped; names keeps the order of
        // trades.
        trades?.forEach { trade ->
            trade?.name?.let { names.add(it) }
        }
        // The picker is filled only after names is built. Its values are positions in names, so
        // selectedIndex can index names directly.
        setPickerItems(findViewById<NumberPickerView>(R.id.sexLoop),names)
        findViewById<NumberPickerView>(R.id.sexLoop).setOnValueChangedListener(object :
            NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
               selectedIndex=newVal
            }

        })
    }
}
