/*
 * Lets the user pick a two-level goods category from goodsClassList on two linked NumberPickerView
 * wheels. loadFirstLevel fills the first wheel once. loadSecondLevel rebuilds the second wheel
 * from the chosen entry's nextList, and the first wheel's listener reruns it on every change.
 * Names and ids sit in parallel lists indexed by wheel position, and confirming passes the names
 * and ids at both selected indices to successCallback.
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
import com.jallelin.common.util.LogUtils
import uni.star.simple.R
import uni.star.simple.net.bean.GoodsClassBean

class ProductClassDialog(private val activity: FragmentActivity,
                         private val goodsClassList: List<GoodsClassBean?>?,
                         private val successCallback:(level1:String, level2: String, class_id1: String, class_id2: String) -> Unit
) : BaseDialog(activity, R.style.BottomStyleDialog) {

    /**
     * Wheel positions used directly as indices into the name and id lists; both start at 0, the
     * first entry of each list.
     */
    var selectedIndex1 = 0
    var selectedIndex2 = 0
    /**
     * level1Names[i] and level1Ids[i] describe the same category, and likewise for level 2; both
     * lists of a pair are filled together, so their sizes match.
     */
    val level1Names = ArrayList<String>()
    val level2Names = ArrayList<String>()
    val level1Ids = ArrayList<String>()
    val level2Ids = ArrayList<String>()

    private fun loadFirstLevel() {
        level2Names.clear()
        level2Ids.clear()
        goodsClassList?.let {
            for (goodsClassBean in it) {
                // Each entry and its goodsClassName must be non-null, or !! throws. The level-1
                // lists are appended to, not cleared, and this runs once from onCreate.
                level1Names.add(goodsClassBean?.goodsClassName!!)
                level1Ids.add(goodsClassBean.goodsClassId.toString())
            }
            val oneLoop = findViewById<NumberPickerView>(R.id.oneLoop)
            setPickerValues(oneLoop, level1Names)
        }
    }

    private fun setPickerValues(numberPicker: NumberPickerView, list: ArrayList<String>) {
        val values = list.toTypedArray()
        numberPicker.refreshByNewDisplayedValues(values)
    }

    private fun loadSecondLevel() {
        level2Names.clear()
        level2Ids.clear()
        // A null or empty list skips everything and leaves the second wheel without values; the
        // selected entry's nextList must be non-null.
        goodsClassList?.takeIf { it.isNotEmpty() }?.let {
            if (it[selectedIndex1]?.nextList!!.isNotEmpty()) {
                    for (goodsClassBean in it[selectedIndex1]?.nextList!!) {
                        level2Names.add(goodsClassBean?.goodsClassName!!)
                        level2Ids.add(goodsClassBean.goodsClassId.toString())
                    }

                    val twoLoop = findViewById<NumberPickerView>(R.id.twoLoop)
                    setPickerValues(twoLoop, level2Names)

            }else{
                // With no subcategories the wheel shows one "全部" entry with id "-1", so confirming
                // under first-level entry A gives (A's name, "全部", A's id, "-1").
                level2Names.add("全部")
                level2Ids.add("-1")

                val twoLoop = findViewById<NumberPickerView>(R.id.twoLoop)
                setPickerValues(twoLoop, level2Names)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_classification)

        window?.let {
            it.attributes?.let { layoutParams ->
                layoutParams.dimAmount = 0.7f
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.BOTTOM
            }
        }

        findViewById<TextView>(R.id.cancelTv).also {
            it.setOnSingleClickListener {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.sureTv).also {
            it.setOnSingleClickListener {
                // An empty list, such as one left by a null goodsClassList, raises
                // IndexOutOfBoundsException here; it is caught and printed, the callback is
                // skipped and the dialog still closes.
                try {
                    successCallback(level1Names[selectedIndex1], level2Names[selectedIndex2],
                        level1Ids[selectedIndex1],level2Ids[selectedIndex2])
                }catch (e: Exception){
                    e.printStackTrace()
                }
                dismiss()
            }
        }

        // Level 1 must be loaded first, since loadSecondLevel reads
        // goodsClassList[selectedIndex1], starting at index 0.
        loadFirstLevel()
        loadSecondLevel()

        val oneLoop = findViewById<NumberPickerView>(R.id.oneLoop)
        oneLoop.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                LogUtils.logDebug("TAG-->>","newVal:$newVal->oldVal:$oldVal")
                selectedIndex1 = newVal
                // Reset because the new list can be shorter: index 3, kept after switching to an
                // entry with two subcategories, would point past the end of level2Names.
                selectedIndex2 = 0
                loadSecondLevel() // Load second level items based on the selected item in the first level
            }
        })
        findViewById<NumberPickerView>(R.id.twoLoop).setOnValueChangedListener(object :
            NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                LogUtils.logDebug("TAG-->>","newVal:$newVal->oldVal:$oldVal")
                selectedIndex2 = newVal
            }
        })
    }
}
