/*
 * Collects the first page of a product-settlement form, checks it and saves it into the shared
 * LoginManager.starSaveBean before opening StarTwoActivity. initView wires the back arrow to a
 * confirmation dialog, the next button to submitStar, the category field to loadGoodsClassList and
 * the radio group to onCheckedChanged. The category ids and the shipment type live in fields
 * written by the dialog callback and the radio listener, and submitStar reads them only when it
 * builds or updates the bean.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import uni.star.simple.R
import uni.star.simple.dialog.ProductClassDialog
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.StarSaveBean
import uni.star.simple.util.DecimalTextWatcher
import uni.star.simple.util.DecimalUtils
import uni.star.simple.util.LoginManager

class StarOneActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    /**
     * Stays 1 until the radio group reports one of the three known ids.
     */
    var shipmentType = 1
    /**
     * Both ids stay empty until a category is picked in the dialog.
     */
    var gcId1 = ""
    var gcId2 = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_star_one
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        findViewById<EditText>(R.id.source).addTextChangedListener(
            DecimalTextWatcher(
                findViewById(R.id.source),
                3,
                1
            )
        )
        // The observer is tied to this activity's lifecycle. Any event posted on this key closes
        // the page, whatever its payload.
        LiveEventBus.get<Any>("bus_key_refresh_xingstar_list").observe(this, Observer<Any> {
            finish()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            // finish runs only from the dialog callback, so tapping back never leaves the page at
            // once.
            TipDialog(this, "提示", "确定退出编辑？", "取消", "退出") {
                finish()
            }.show()
        }
        findViewById<TextView>(R.id.titleTv).text = "星选商品入驻提交信息"
        findViewById<TextView>(R.id.nextTv).text = "下一步"
        findViewById<TextView>(R.id.nextTv).setTextColor(
            ContextCompat.getColor(
                baseContext,
                R.color.color_33
            )
        )
        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener {
            submitStar()
        }
        findViewById<TextView>(R.id.type).setOnSingleClickListener {
            loadGoodsClassList()
        }
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(this)
    }

    private fun loadGoodsClassList() {
        // The request shows the loading dialog. On success it opens the category picker with the
        // returned list, and a pick writes both the visible label and the two ids.
        apiService().getGoodsClassListApi().subscribeCallback(
            this@StarOneActivity, getLoadingDialog(),
            onNext = {
                ProductClassDialog(
                    this@StarOneActivity,
                    it.list
                ) { class1, class2, gdId1, gdId2 ->
                    findViewById<TextView>(R.id.type).text = "$class1 - $class2"
                    // The !! throws if the picker passes a null id.
                    gcId1 = gdId1!!
                    gcId2 = gdId2!!
                }.show()
            })
    }

    private fun submitStar() {
        val storeName = findViewById<EditText>(R.id.name).text.toString()
        if (storeName.isEmpty()) {
            ToastUtils.showToast("请输入小店名称")
            return
        }
        val storePoints = findViewById<EditText>(R.id.source).text.toString()
        if (storePoints.isEmpty()) {
            ToastUtils.showToast("请输入店铺体验分")
            return
        }
        // This accepts only scores from 4.0 to 5.0 inclusive, assuming compare returns -1 or 1 for
        // smaller or larger. For example, "3.9" compares as -1 and is rejected, "5.0" compares as
        // 0 and passes, and "5.1" compares as 1 and is rejected.
        if (DecimalUtils.compare(findViewById<EditText>(R.id.source).text.toString(), "4.0") == -1 || DecimalUtils.compare(
                findViewById<EditText>(R.id.source).text.toString(),
                "5.0"
            ) == 1
        ) {
            ToastUtils.showToast("请输入正确的店铺体验分")
            return
        }
        val type = findViewById<TextView>(R.id.type).text.toString()
        // The label is the only category check here. gcId1 and gcId2 are not tested themselves.
        if (type.isEmpty()) {
            ToastUtils.showToast("请选择商品分类")
            return
        }
        val product = findViewById<EditText>(R.id.product).text.toString()
        if (product.isEmpty()) {
            ToastUtils.showToast("请输入商品标题")
            return
        }
        // The first pass creates the bean and leaves the ten trailing fields null for later pages.
        // Later passes, such as coming back from the next page, overwrite only this page's fields,
        // so values entered on later pages are kept.
        if (LoginManager.starSaveBean == null) {
            LoginManager.starSaveBean = StarSaveBean(
                storeName,
                storePoints, gcId1, gcId2, product,
                findViewById<EditText>(R.id.brand).text.toString(),
                findViewById<EditText>(R.id.introduce).text.toString(), shipmentType,
                null, null, null, null, null, null, null, null, null, null
            )
        } else {
            LoginManager.starSaveBean?.storeName =
                findViewById<EditText>(R.id.name).text.toString()
            LoginManager.starSaveBean?.storePoints =
                findViewById<EditText>(R.id.source).text.toString()
            LoginManager.starSaveBean?.gcId1 = gcId1
            LoginManager.starSaveBean?.gcId2 = gcId2
            LoginManager.starSaveBean?.goodsName =
                findViewById<EditText>(R.id.product).text.toString()
            LoginManager.starSaveBean?.brandName =
                findViewById<EditText>(R.id.brand).text.toString()
            LoginManager.starSaveBean?.goodsAdvword =
                findViewById<EditText>(R.id.introduce).text.toString()
            LoginManager.starSaveBean?.shipmentsTime = shipmentType
        }

        // This page is not finished, so going back from the next page returns here with the inputs
        // still filled.
        this@StarOneActivity.startActivity(
            Intent(
                this@StarOneActivity.baseContext,
                StarTwoActivity::class.java
            )
        )
    }

    // Maps the selected shipment option to its numeric type
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other checked id leaves shipmentType unchanged.
        when (checkedId) {
            R.id.type_one -> {
                shipmentType = 1
            }
            R.id.type_two -> {
                shipmentType = 2
            }
            R.id.type_three -> {
                shipmentType = 3
            }
        }
    }
}
