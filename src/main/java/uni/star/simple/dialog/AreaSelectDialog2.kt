/*
 * Bottom dialog that lets the user pick a province and then one of its cities on two
 * NumberPickerView wheels built from areaList. On confirm it passes both names and both ids to
 * successFun. Names and ids are kept in parallel lists filled in the same order, so one index
 * selects a matching name and id. loadProvinces fills the first wheel once. loadCities fills the
 * second wheel from areaList[provinceIndex] at creation and again each time the province wheel
 * moves, which also resets cityIndex to 0.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.AreaBean

/**
 *
 * 选择地址
 */
class AreaSelectDialog2(
    private val activity: FragmentActivity,
    private val areaList: List<AreaBean>?,
    private val successFun: (provinceName: String, cityName: String, provinceId:Int,cityId:Int) ->Unit
) : BaseDialog(activity, R.style.BottomStyleDialog) {

    /**
     * Entry i of a name list and entry i of the matching id list come from the same AreaBean, so
     * the two must always be added to together.
     */
    val provinceNames: ArrayList<String> = ArrayList()
    val cityNames: ArrayList<String> = ArrayList()

    val provinceIds: ArrayList<Int> = ArrayList()
    val cityIds: ArrayList<Int> = ArrayList()

    /**
     * Current wheel positions, read by the confirm click to index all four lists; both start at 0,
     * matching the first row each wheel shows.
     */
    var provinceIndex = 0
    var cityIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_area_select)
        window?.apply {
            attributes?.dimAmount = 0.7f
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes?.gravity = Gravity.BOTTOM
        }

        // This dialog does not use the layout's third wheel, so it is hidden.
        var areaLoop = findViewById<NumberPickerView>(R.id.areaLoop)
        areaLoop.visibility = View.GONE

        val cancelTv = findViewById<TextView>(R.id.cancelTv)
        cancelTv.setOnSingleClickListener {
            dismiss()
        }
        val sureTv = findViewById<TextView>(R.id.sureTv)
        sureTv.setOnSingleClickListener {
            // Reads the rows at the current positions; for example, provinceIndex 2 with cityIndex
            // 0 gives the third province and the first city of that province.
            successFun(provinceNames[provinceIndex],cityNames[cityIndex],provinceIds[provinceIndex],cityIds[cityIndex])
            dismiss()
        }

        // Provinces are loaded before cities because loadCities looks up the province at
        // provinceIndex; a null areaList leaves both wheels untouched.
        loadProvinces()
        loadCities()

        val provinceLoop = findViewById<NumberPickerView>(R.id.provinceLoop)
        provinceLoop.setOnValueChangedListener(object :
            NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                LogUtils.logDebug("TAG-->>","newVal:"+newVal+"->oldVal:"+oldVal)
                provinceIndex=newVal
                // A new province has a different city list, so the city position returns to the
                // first row, which is the row the refreshed wheel shows.
                cityIndex=0

                loadCities()
            }
        })
        val cityLoop = findViewById<NumberPickerView>(R.id.cityLoop)
        cityLoop.setOnValueChangedListener(object :
            NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                LogUtils.logDebug("TAG-->>","newVal:"+newVal+"->oldVal:"+oldVal)
                cityIndex=newVal

            }
        })
    }

    private fun setPickerValues(numberPicker: NumberPickerView, optionsItems: ArrayList<String>) {
        // refreshByNewDisplayedValues takes an array, so the list is copied into one.
        val options = optionsItems.toTypedArray()
        numberPicker.refreshByNewDisplayedValues(options)
    }

    private fun loadProvinces() {
        cityNames.clear()
        cityIds.clear()

        if (null != areaList) {
            // The cityName and id of each top-level entry become one province row.
            for (it in areaList) {
                provinceNames?.add(it.cityName!!)
                provinceIds?.add(it.id!!)
            }
            val provinceLoop = findViewById<NumberPickerView>(R.id.provinceLoop)
            provinceLoop.let {
                setPickerValues(it, provinceNames!!)
            }
        }
    }

    private fun loadCities() {
        cityNames.clear()
        cityIds.clear()

        if (null != areaList) {
            // Only the selected province's cityList feeds the city wheel, and the lists were
            // cleared first so rows from the previous province do not remain.
            val it = areaList[provinceIndex]
            it!!.cityList!!.forEach {
                cityNames?.add(it.cityName!!)
                cityIds?.add(it.id!!)
            }
            val cityLoop = findViewById<NumberPickerView>(R.id.cityLoop)
            cityLoop.let {
                setPickerValues(it, cityNames!!)
            }
        }
    }

}
