/*
 * Shows an order-confirmation screen for the item passed in the launching Intent, lets the user
 * pick a shipping address, and submits the order. initView reads the item, quantity and id from
 * the Intent, and initData fetches the default address. That callback fills the address view,
 * starts the freight request and redraws the goods and total. The total is first drawn with the
 * stored freight, which is 0.0 until a freight response arrives, and is redrawn when that response
 * returns. Picking an address goes through AddrActivity under request code 1001 and re-runs the
 * same refresh, and the confirm button posts the order and passes its paySn to PayActivity.
 */
package uni.star.simple.ui.activity.daiyan

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.LogUtils
import org.jetbrains.anko.internals.AnkoInternals
import java.math.BigDecimal
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.DyInviteBean
import uni.star.simple.ui.activity.home.buy.PayActivity
import uni.star.simple.ui.activity.mine.addr.AddrActivity
import uni.star.simple.weight.CommonShapeButton

class ConfirmDyOrderActivity : BaseActivity(), ViewClickListener {
    /**
     * Null until the default-address call or the address picker supplies one; while it is null,
     * confirm does nothing and no freight is requested.
     */
    var selectedAddress: AddressBean? = null
    var invite: DyInviteBean? = null
    /**
     * Overwritten in initView with the Intent's "goodsNum", which falls back to 1 when that extra
     * is missing.
     */
    var goodsNum: Int? = 0
    var endorsId: String? = ""
    /**
     * Stays 0.0 until a freight response arrives, so the first total shown is the goods amount
     * alone.
     */
    var freight: Double? = 0.0
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadDefaultAddress()
    }

    private fun loadDefaultAddress() {
        // The callback refreshes the views even when no default address comes back, so the
        // no-address prompt and the goods section still appear.
        apiService().getDefaultAddress().subscribeCallback(
            this, getLoadingDialog()
        ) {
            if (it.data != null) {
                selectedAddress = it.data
            }
            updateAddressView()
        }
    }

    private fun loadFreight() {
        apiService().getOrderFreight(
            selectedAddress?.addressId.toString(), endorsId, goodsNum.toString()
        ).subscribeCallback(
            this
        ) {
            if (it.data != null) {
                freight = it.data?.freight
                // Freight is rounded half-up to two places before it is shown and added to the
                // total; for example, 6.0 shows as ¥6.00.
                val bigDecimal = BigDecimal(freight!!).setScale(2, BigDecimal.ROUND_HALF_UP)
                findViewById<TextView>(R.id.freight_price).text = "¥$bigDecimal"
                // The total is recomputed here because updateGoodsView may already have drawn it
                // with the older freight; for example, 12.5 × 2 plus 6.00 gives "31.00".
                findViewById<TextView>(R.id.totalPrice).text =
                    BigDecimal(invite?.goodsPriceEndorse!! * goodsNum!! + bigDecimal.toDouble())
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The address callback and the goods view both read these fields.
        invite = intent.getSerializableExtra("item") as DyInviteBean?
        goodsNum = intent.getIntExtra("goodsNum", 1)
        endorsId = intent.getStringExtra("endorsId")
        findViewById<TextView>(R.id.titleTv).text = "确认订单"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.confirmBtn).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.addrLayout).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.no_Addr).setOnSingleClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_regiment_order
    }

    private fun updateAddressView() {
        if (selectedAddress != null) {
            // Freight depends on the address, so it is requested again each time an address is
            // set; the asynchronous result updates the price fields itself.
            loadFreight()
            findViewById<TextView>(R.id.no_Addr).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.addrLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.name).text = selectedAddress?.addressRealname
            findViewById<TextView>(R.id.phone).text = selectedAddress?.addressMobPhone
            findViewById<TextView>(R.id.address).text =
                selectedAddress?.areaInfo + selectedAddress?.addressDetail
        } else {
            findViewById<TextView>(R.id.no_Addr).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.addrLayout).visibility = View.GONE
        }
        // This is called in both branches, so the goods and total are drawn whether or not an
        // address exists.
        updateGoodsView()
    }

    private fun updateGoodsView() {
        if (invite == null) {
            return
        }
        val pic = invite?.goodsImage
        ImageLoader.loadRounded(pic, findViewById(R.id.goosImg), 5f, null, R.mipmap.ic_default_product)
        findViewById<TextView>(R.id.goodsName).text = invite?.goodsName
        findViewById<TextView>(R.id.price).text = "¥" + invite?.goodsPriceEndorse
        findViewById<TextView>(R.id.priceOld).text = "原价¥" + invite?.goodsPrice
        findViewById<TextView>(R.id.priceOld).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.num).text = "x$goodsNum"
        // The goods amount is the unit endorse price times the quantity, shown rounded half-up to
        // two decimals; for example, 12.5 × 2 shows as ¥25.00.
        val amount = invite?.goodsPriceEndorse!! * goodsNum!!
        LogUtils.logDebug("TAG-->>", "amount=$amount")
        findViewById<TextView>(R.id.goodsPriceTv).text =
            "¥" + BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP)
        // This uses the freight stored at the moment, so the total can be replaced when
        // loadFreight returns.
        findViewById<TextView>(R.id.totalPrice).text =
            BigDecimal(amount + freight!!).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        findViewById<ConstraintLayout>(R.id.remarkLayout).visibility = View.VISIBLE
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current address unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> { // 添加回来的地址数据，更新地址显示
                    selectedAddress = data?.getSerializableExtra("address") as AddressBean
// 更新地址数据显示
                    findViewById<ConstraintLayout>(R.id.addrLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.no_Addr).visibility = View.GONE
                    updateAddressView()
                }
            }
        }
    }

    override fun onLastClick(v: View) {
        super<ViewClickListener>.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // One listener serves four views, so the clicked view is matched against each instance
        // found by id.
        if (v == findViewById<View>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<View>(R.id.confirmBtn)) {
            // Confirm is ignored silently until both an address and an item are present.
            if (selectedAddress == null) {
                return
            }
            if (invite == null) {
                return
            }
            submitOrder()
        } else if (v == findViewById<View>(R.id.addrLayout) || v == findViewById<View>(R.id.no_Addr)) {
            // Both the address card and the no-address prompt open the picker in selection mode,
            // and the result comes back to onActivityResult under 1001.
            AnkoInternals.internalStartActivityForResult(
                this@ConfirmDyOrderActivity, AddrActivity::class.java, 1001,
                arrayOf("selectAddr" to true)
            )
        }
    }

    private fun submitOrder() {
        val remark = findViewById<EditText>(R.id.remark).text.toString()
        apiService().saveEndorseOrder(
            selectedAddress?.addressId.toString(), endorsId, goodsNum.toString(), remark
        ).subscribeCallback(
            this, getLoadingDialog()
        ) {
            // On success the pay screen receives the returned paySn, and this screen closes, so
            // going back from payment skips it.
            AnkoInternals.internalStartActivity(
                this@ConfirmDyOrderActivity, PayActivity::class.java,
                arrayOf("paySn" to it.data?.paySn)
            )
            finish()
        }
    }
}
