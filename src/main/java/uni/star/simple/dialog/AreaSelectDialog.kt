/*
 * Shows a bottom-anchored three-column picker for province, city and area built from a nested
 * list, and hands the chosen names and ids to a callback. The three load methods fill parallel
 * name and id lists and push the names into the matching picker. onCreate loads the columns in the
 * order province, city, area, because each lower column is read through the indexes chosen above
 * it. The picker listeners and the confirm button share the index fields, and each listener resets
 * the indexes below it before reloading.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.LogUtils
import kotlinx.android.synthetic.main.dialog_area_select.*
import uni.star.simple.R
import uni.star.simple.net.bean.ProvinceBean

/**
 * successFun receives province, city and area names, then their ids in the same order.
 */
class AreaSelectDialog(context: Context, private val provinces: List<ProvinceBean>?, private val successFun: (String,String,String, Int,Int,Int)->Unit) : BaseDialog(context, R.style.BottomStyleDialog) {
    val provinceNames = ArrayList<String>()
    val cityNames = ArrayList<String>()
    val areaNames = ArrayList<String>()

    val provinceIds = ArrayList<Int>()
    val cityIds = ArrayList<Int>()
    val areaIds = ArrayList<Int>()

    /**
     * These indexes point into the parallel name and id lists. They are read together on confirm,
     * so each must stay within its list's size.
     */
    var provinceIndex = 0
    var cityIndex = 0
    var areaIndex = 0

    private fun loadAreas() {
        areaNames.clear()
        areaIds.clear()
        if (provinces != null) {
            // Cities sit in a province's areaList, and areas in that city's areaList. A null level
            // throws, and so does a cityIndex past the end.
            provinces[provinceIndex]?.areaList?.get(cityIndex)?.areaList!!.forEach {
                areaNames.add(it?.areaName!!)
                areaIds.add(it.areaId!!)
            }
            setPickerValues(areaLoop, areaNames)
        }
    }

    private fun loadCities() {
        cityNames.clear()
        cityIds.clear()
        // The area lists are cleared here too, since they belong to the old city and loadAreas
        // refills them next.
        areaNames.clear()
        areaIds.clear()
        if (provinces != null) {
            provinces[provinceIndex]?.areaList!!.forEach {
                cityNames.add(it?.areaName!!)
                cityIds.add(it.areaId!!)
            }

            setPickerValues(cityLoop, cityNames)
        }
    }

    private fun setPickerValues(numberPicker: NumberPickerView, list: ArrayList<String>) {
        // An empty list is shown as one blank entry rather than an empty array.
        if (list.size == 0) {
            numberPicker.refreshByNewDisplayedValues(arrayOf(" "))
        } else {
            numberPicker.refreshByNewDisplayedValues(list.toTypedArray())
        }
    }

    private fun loadProvinces() {
        cityNames.clear()
        cityIds.clear()
        areaNames.clear()
        areaIds.clear()

        if (provinces != null) {
            provinces.forEach {
                provinceNames.add(it?.areaName!!)
                provinceIds.add(it.areaId!!)
            }
            setPickerValues(provinceLoop, provinceNames)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_area_select)
        window?.attributes?.let {
            it.dimAmount = 0.7f
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
        }

        cancelTv.setOnSingleClickListener {
            dismiss()
        }

        sureTv.setOnSingleClickListener {
            // With no areas, the area name is "" and the area id is -1.
            if (areaNames.isEmpty()) {
                successFun(provinceNames[provinceIndex], cityNames[cityIndex], "", provinceIds[provinceIndex], cityIds[cityIndex],-1)
            } else {
                successFun(provinceNames[provinceIndex], cityNames[cityIndex], areaNames[areaIndex], provinceIds[provinceIndex], cityIds[cityIndex],areaIds[areaIndex])
            }

            dismiss()
        }

        // set province
        loadProvinces()

        // set city
        loadCities()

        // set area
        loadAreas()

        provinceLoop.setOnValueChangedListener { picker, oldVal, newVal ->
            LogUtils.logDebug("TAG-->>", "newVal:$newVal->oldVal:$oldVal")

            // For example, moving from province 2 to 5 sets provinceIndex to 5 and both lower
            // indexes to 0. The city and area columns then reload from the first city.
            provinceIndex = newVal
            cityIndex = 0
            areaIndex = 0
            loadCities()
            loadAreas()
        }

        cityLoop.setOnValueChangedListener { picker, oldVal, newVal ->
            LogUtils.logDebug("TAG-->>", "newVal:$newVal->oldVal:$oldVal")

            cityIndex = newVal
            // Changing the city resets only the area column. The province choice is kept.
            areaIndex = 0
            loadAreas()
        }

        areaLoop.setOnValueChangedListener { picker, oldVal, newVal ->
            LogUtils.logDebug("TAG-->>", "newVal:$newVal->oldVal:$oldVal")

            areaIndex = newVal
        }
    }

}
