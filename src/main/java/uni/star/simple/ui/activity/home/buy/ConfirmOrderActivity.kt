/*
 * An order confirmation screen. It reads a product type and a list of order items from the
 * launching intent, loads the default shipping address, then posts the address id and items to the
 * server for a priced preview. That preview is shown in the list and the price fields. Picking an
 * address on the address screen updates addressId and fetches the preview again. Submitting sends
 * the same payload plus the remark collected by the adapter, then opens the payment or result
 * screen depending on the product type. The preview is requested only after the default-address
 * call ends, whether it succeeds or fails.
 */
package uni.star.simple.ui.activity.home.buy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.android.synthetic.main.activity_confirm_order.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.ConfirmOrderBean
import uni.star.simple.net.bean.CreateOrderBean
import uni.star.simple.ui.activity.mine.addr.AddrActivity
import uni.star.simple.ui.adapter.ConfirmOrderAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * 确认订单
 */
class ConfirmOrderActivity : BaseActivity(), ViewClickListener, ConfirmOrderAdapter.RemarkListener {
    /**
     * Built on first access, so the adapter gets whatever productType holds at that moment.
     */
    private val orderAdapter by lazy { ConfirmOrderAdapter(productType) }
    var confirmOrder: ConfirmOrderBean? = null
    var productType: String? = null
    var goodsList: ArrayList<CreateOrderBean> = ArrayList()
    /**
     * Zero means no address is selected; the confirm button refuses to submit while it stays zero.
     */
    var addressId: Int? = 0
    /**
     * Filled through onResult from the adapter and sent only with the final submit, not with the
     * preview.
     */
    var remark: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_order
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = orderAdapter
        orderAdapter.setOnRemarkListener(this)

        loadDefaultAddress()

        // Any post on this key closes the screen, so other screens can unwind the checkout flow.
        LiveEventBus.get("bus_key_back_home", String::class.java).observe(this) {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        productType = intent.getStringExtra("productType")
        // This list is sent unchanged as goodsList in both the preview and the submit requests.
        goodsList = intent.getSerializableExtra("array") as ArrayList<CreateOrderBean>

        ivBack.setOnSingleClickListener(this@ConfirmOrderActivity)
        no_Addr.setOnSingleClickListener(this@ConfirmOrderActivity)
        addrLayout.setOnSingleClickListener(this@ConfirmOrderActivity)
        confirm.setOnSingleClickListener(this@ConfirmOrderActivity)
        titleTv.text = "确认订单"
    }

    private fun loadDefaultAddress() {
        // On error the preview is still requested, using the current addressId, so the order
        // summary appears even without an address.
        apiService().getDefaultAddress().subscribeCallback(
            this, getLoadingDialog(),
            onError = {
                fetchConfirmOrder()
            }
        ) {
            val adressBean = it.data
            if (adressBean != null) {
                addrLayout.visibility = View.VISIBLE
                no_Addr.visibility = View.GONE
                showAddress(adressBean)
            } else {
                addrLayout.visibility = View.GONE
                no_Addr.visibility = View.VISIBLE
                // Reset to zero so the confirm button shows the address prompt instead of
                // submitting.
                addressId = 0
            }
            fetchConfirmOrder()
        }
    }

    private fun showAddress(adressBean: AddressBean) {
        addressId = adressBean.addressId
        name.text = adressBean.addressRealname
        phone.text = adressBean.addressMobPhone
        // The area and detail strings are joined with no separator between them.
        address.text = adressBean.areaInfo + adressBean.addressDetail
    }

    private fun fetchConfirmOrder() {
        val obj = JSONObject()
        // The body has the form {"addressId":0,"goodsList":[...]}, with each CreateOrderBean
        // converted to a JSON object.
        obj["addressId"] = addressId
        obj["goodsList"] = JSON.toJSON(goodsList)

        val postBody = obj.toJSONString().toRequestBody(
            LoginManager.jsonMediaType
        )

        apiService().getCreateOrder(postBody).subscribeCallback(
            this, getLoadingDialog()
        ) {
            confirmOrder = it.data
            showOrderSummary()
        }
    }

    private fun showOrderSummary() {
        // Nothing is rendered until a preview has arrived.
        val data = confirmOrder ?: return
        totalNum.text = "共${data.goodsNum}件"
        // A product type not listed here leaves the price fields untouched but still fills the
        // store list below.
        when (productType) {
            "defaultProduct", "liveProduct", "videoProduct", "giftProduct" -> {
                totalNum.visibility = View.VISIBLE
                price.text = TextUtils.concat("¥", AppUtils.createDecimalSpan(data.goodsAmount))
                totalPrice2.text = TextUtils.concat("¥", AppUtils.createDecimalSpan(data.orderAmount))
                totalPrice.text = AppUtils.createDecimalSpan(data.orderAmount)
                freight_price.text = "¥${data.shippingFee}"
            }
            "exChangeProduct" -> {
                freight_price.text = "¥${data.shippingFee}"
                totalNum.visibility = View.GONE
                // The amounts are compared as strings, so only the exact text "0.00" counts as
                // zero. For example, goodsAmount "0.00" with orderPoints 500 shows "500积分".
                // goodsAmount "12.00" shows "¥", the decimal span, and then "+500积分".
                if (data.goodsAmount == "0.00") {
                    price.text = "${data.orderPoints}积分"
                } else {
                    price.text = TextUtils.concat("¥", AppUtils.createDecimalSpan(data.goodsAmount), "+${data.orderPoints}积分")
                }
                if (data.orderAmount == "0.00") {
                    totalPrice2.text = "${data.orderPoints}积分"
                    totalPrice.text = "${data.orderPoints}积分"
                } else {
                    totalPrice2.text = TextUtils.concat("¥", AppUtils.createDecimalSpan(data.orderAmount), "+${data.orderPoints}积分")
                    totalPrice.text = TextUtils.concat(AppUtils.createDecimalSpan(data.orderAmount), "+${data.orderPoints}积分")
                }
            }
        }
        orderAdapter.setList(data.orderStoreList)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
            // Request code 1001 is the one that onActivityResult checks.
            addrLayout, no_Addr -> {
                startActivityForResult(Intent(baseContext, AddrActivity::class.java).also { it.putExtra("selectAddr", true) }, 1001)
            }
            confirm -> {
                // No request is sent without an address.
                if (addressId == 0) {
                    ToastUtils.showToast("请选择收货地址")
                    return
                }
                submitOrder()
            }
        }
    }

    private fun submitOrder() {
        val obj = JSONObject()
        obj["addressId"] = addressId
        obj["goodsList"] = JSON.toJSON(goodsList)
        // remarks is the only field added on top of the preview payload.
        obj["remarks"] = remark

        val postBody = obj.toJSONString().toRequestBody(
            LoginManager.jsonMediaType
        )

        apiService().getConfirmOrdeer(postBody).subscribeCallback(
            this, getLoadingDialog()
        ) { result ->
            when (productType) {
                "defaultProduct" -> {
                    LiveEventBus.get<Any>("bus_key_refresh_cart_num").post(null)
                    LiveEventBus.get<Any>("refresh_cart_data_select").post(null)
                    startActivity(Intent(baseContext, PayActivity::class.java).also { it.putExtra("paySn", result.data?.paySn) })
                }
                "exChangeProduct" -> {
                    // Uses the stored preview: a points-only exchange, where goodsAmount is
                    // "0.00", skips payment and goes straight to the result screen.
                    if (confirmOrder?.goodsAmount == "0.00") {
                        startActivity(Intent(baseContext, PayResultActivity::class.java))
                    } else {
                        startActivity(Intent(baseContext, PayActivity::class.java).also { it.putExtra("paySn", result.data?.paySn) })
                    }
                }
                "liveProduct", "videoProduct", "giftProduct" -> {
                    startActivity(Intent(baseContext, PayActivity::class.java).also { it.putExtra("paySn", result.data?.paySn) })
                }
            }
        }
    }

    override fun onResult(remark: String) {
        this.remark = remark
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored. A chosen address replaces the
        // displayed one and triggers a new preview for that address.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            val adressBean: AddressBean = data?.getSerializableExtra("address") as AddressBean
            addrLayout.visibility = View.VISIBLE
            no_Addr.visibility = View.GONE
            showAddress(adressBean)
            fetchConfirmOrder()
        }
    }

    /**
     * Only passes the call to the base class.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }
}
