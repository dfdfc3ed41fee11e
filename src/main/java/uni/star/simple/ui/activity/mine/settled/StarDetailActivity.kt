/*
 * Shows a read-only detail page for one XingStarBean passed in through the launching intent under
 * the key "item". initView reads that extra into starBean and wires up the back button and the
 * title. initData sets up a four-column image grid and then calls bindStarDetail, which copies the
 * bean's fields into text views, radio buttons and the RefundListAdapter. Binding needs starBean
 * to have been read already, so nothing appears unless initView runs before initData.
 */
package uni.star.simple.ui.activity.mine.settled

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener

import uni.star.simple.R
import uni.star.simple.net.bean.XingStarBean
import uni.star.simple.ui.adapter.RefundListAdapter

class StarDetailActivity : BaseActivity() {
    var starBean: XingStarBean? = null
    /**
     * Built on first access, which is the assignment in initData, so the grid and bindStarDetail
     * share this one instance.
     */
    private val adapter: RefundListAdapter by lazy {
        RefundListAdapter()
    }

    override fun getLayoutId() = R.layout.activity_xing_star_detail

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark icons on white bars keep the status and navigation icons visible, and titleBar
        // hands the top layout to ImmersionBar so the header sits below the status bar.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }


    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        bindStarDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra gives null, and an extra of another Serializable type makes this cast
        // throw ClassCastException.
        starBean = intent.getSerializableExtra("item") as XingStarBean?
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "星选入驻"
    }

    private fun bindStarDetail() {
        // starBean is only assigned in initView; if it is still null here nothing is bound and the
        // fields keep their layout defaults.
        if (starBean == null) return
        findViewById<TextView>(R.id.name).text = starBean?.storeName
        findViewById<TextView>(R.id.source).text = starBean?.storePoints.toString()
        findViewById<TextView>(R.id.type).text =
            "${starBean?.gcIdName1}${starBean?.gcIdName2}${starBean?.gcIdName3}"
        findViewById<TextView>(R.id.product).text = starBean?.goodsName
        findViewById<TextView>(R.id.brand).text = starBean?.brandName
        findViewById<TextView>(R.id.introduce).text = starBean?.goodsAdvword
        findViewById<TextView>(R.id.exwarehouseNumEd).text = starBean?.goodsStorageToday
        findViewById<TextView>(R.id.sell).text = starBean?.goodsPrice
        findViewById<TextView>(R.id.market).text = starBean?.goodsMarketprice
        findViewById<TextView>(R.id.specRemark).text = starBean?.goodsSpecText
        // The percent sign goes after the raw value, so 5 shows as "5%".
        findViewById<TextView>(R.id.commission).text = "${starBean?.goodsCommission}%"
        findViewById<TextView>(R.id.serviceCharge).text = "${starBean?.goodsServiceCharge}%"
        findViewById<TextView>(R.id.contract).text = starBean?.relationName
        findViewById<TextView>(R.id.phone).text = starBean?.relationMobile
        findViewById<TextView>(R.id.remark).text = starBean?.goodsRemark

        // Only the values 1 to 3 check a radio button; any other value leaves all three as the
        // layout defines them.
        if (starBean?.shipmentsTime == 1) {
            findViewById<RadioButton>(R.id.radiobutton1).isChecked = true
        } else if (starBean?.shipmentsTime == 2) {
            findViewById<RadioButton>(R.id.radiobutton2).isChecked = true
        } else if (starBean?.shipmentsTime == 3) {
            findViewById<RadioButton>(R.id.radiobutton3).isChecked = true
        }
        val listArray = ArrayList<String>()
        // A null goodsImage adds no entries; otherwise "a,b" becomes two entries
        // for the four-column image grid.
        starBean?.goodsImage?.split(",")?.forEach {
            listArray.add(it)
        }
        adapter.setList(listArray)
    }
}
