/*
 * Bottom-anchored dialog that lets the user pick one region from the given list and returns its
 * name and id through successFun. populateRegions copies each entry's name and id into two
 * parallel lists in the same order, then shows the names in the provinceLoop picker. The picker's
 * change listener stores the picked position in selectedIndex, and the confirm button reads both
 * lists at that position. The layout's city and area pickers are hidden, so only one column is
 * shown.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.LogUtils
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.JoinRegionsBean

class AreaSelectDialog3(
    private val activity: FragmentActivity,
    private val list: List<JoinRegionsBean>?,
    private val successFun: (String, Int) -> Unit,
) : BaseDialog(activity, R.style.BottomStyleDialog) {

    private val regionNames = ArrayList<String>()
    /**
     * Stays index-aligned with regionNames because both are filled in the same loop, so one index
     * yields a matching name and id.
     */
    private val regionIds = ArrayList<Int>()
    /**
     * Starts at 0, so confirming without scrolling returns the first region.
     */
    var selectedIndex = 0

    private fun setPickerValues(numberPicker: NumberPickerView, data: ArrayList<String>) {
        val arr = arrayOfNulls<String>(data.size)
        data.toArray(arr)
        numberPicker.refreshByNewDisplayedValues(arr)
    }

    private fun populateRegions() {
        if (list == null) return
        list.forEach {
            // An entry with a null name or id throws a NullPointerException here.
            regionNames.add(it?.name!!)
            regionIds.add(it.id!!)
        }
        setPickerValues(findViewById<NumberPickerView>(R.id.provinceLoop), regionNames)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_area_select)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        findViewById<NumberPickerView>(R.id.cityLoop).visibility = View.GONE
        findViewById<NumberPickerView>(R.id.areaLoop).visibility = View.GONE
        findViewById<TextView>(R.id.cancelTv).setOnSingleClickListener { dismiss() }
        findViewById<TextView>(R.id.sureTv).setOnSingleClickListener {
            // With a null or empty list the range check fails and confirm only dismisses.
            if (selectedIndex in regionNames.indices) {
                successFun.invoke(regionNames[selectedIndex], regionIds[selectedIndex])
            }
            dismiss()
        }
        // Must run after setContentView because it looks up the picker view.
        populateRegions()
        findViewById<NumberPickerView>(R.id.provinceLoop)
            .setOnValueChangedListener(NumberPickerView.OnValueChangeListener { picker, oldVal, newVal ->
                LogUtils.logDebug("TAG-->>", "newVal:$newVal->oldVal:$oldVal")
                // newVal is used directly as the position in regionNames and regionIds.
                selectedIndex = newVal
            })
    }
}
