/*
 * Shows the confirmation screen for one group-buy item before the order is placed, then creates
 * the order and opens payment. Data moves in a fixed order. initView reads checkBean from the
 * intent. initData fetches the default address, and that callback then requests the order preview,
 * which bindGoodsInfo renders. submitOrder sends the address and checkBean ids to the create-order
 * API and starts PayRegimentActivity with the returned pay_sn. checkBean, addressBean and
 * confirmOrder are the shared state; picking an address through AddrActivity replaces addressBean.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.ConfirmGoodsBean
import uni.star.simple.net.bean.PHPCreateOrderBean
import uni.star.simple.net.bean.PHPDefaultAddressBean
import uni.star.simple.net.bean.PintuanCheckBean
import uni.star.simple.net.bean.PtConfirmOrderBean
import uni.star.simple.ui.activity.mine.addr.AddrActivity
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

class ConfirmRegimentOrderActivity : BaseActivity(), ViewClickListener {

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark status and navigation icons on white bars; titleBar pads the top layout so it sits
        // below the status bar.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        /**
         * 支付成功，销毁自己
         */
        LiveEventBus.get<Any>("bus_key_pt_pay_success").observe(this) { finish() }
        // The address is fetched first because the preview request sends its address_id.
        fetchDefaultAddress()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_regiment_order
    }

    /**
     * Group-buy selection passed in as extra "item"; its ids feed both the preview and the
     * create-order bodies.
     */
    var checkBean: PintuanCheckBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        checkBean = intent.getSerializableExtra("item") as PintuanCheckBean?
        findViewById<TextView>(R.id.titleTv).text = "确认订单"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        findViewById<CommonShapeButton>(R.id.confirmBtn).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.addrLayout).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.no_Addr).setOnSingleClickListener(this)
    }

    /**
     * 获取默认地址
     */
    private fun fetchDefaultAddress() {
        // Both the error and success paths call fetchConfirmOrder, so the preview loads even
        // without an address; on error the address view is not refreshed.
        apiService().getDefaultAddressApi().subscribeCallback(
            this,
            getLoadingDialog(),
            onError = {

                fetchConfirmOrder()
            },
            onNext = {
                if (it.data != null) {
                    // Null data keeps any earlier addressBean; if it is still null,
                    // updateAddressView shows the no-address prompt.
                    addressBean = it.data
                }
                updateAddressView()
                fetchConfirmOrder()
            })
    }

    private fun updateAddressView() {
        if (addressBean != null) {

            findViewById<TextView>(R.id.no_Addr).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.addrLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.name).text = addressBean?.receiver
            findViewById<TextView>(R.id.phone).text = addressBean?.phone
            // Area and detail address are joined with no separator.
            findViewById<TextView>(R.id.address).text = addressBean?.area + addressBean?.address

        } else {
            findViewById<TextView>(R.id.no_Addr).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.addrLayout).visibility = View.GONE
        }

    }

    /**
     * Either the default address or the one picked in AddrActivity; both request bodies read its
     * address_id.
     */
    var addressBean: PHPDefaultAddressBean? = null
    /**
     * Last preview response; bindGoodsInfo reads only this field.
     */
    var confirmOrder: PtConfirmOrderBean? = null

    /**
     * 获取确认订单 获取默认地址之后
     */
    private fun fetchConfirmOrder() {


        val rootJson = JSONObject()
        // An empty string is sent when no address is known.
        rootJson.put("address_id", if (addressBean == null) "" else addressBean?.address_id)
        // A single goods entry built from checkBean, including the group id, unlike the
        // create-order bean.
        val goods = arrayOf(ConfirmGoodsBean(6, checkBean?.pintuan_id, checkBean?.pintuan_goods_id, checkBean?.pintuangroup_id, 1))
        rootJson["goods"] = JSON.toJSON(goods)


        apiService().getConfirmOrderApi(rootJson.toJSONString().toRequestBody(LoginManager.jsonMediaType)).subscribeCallback(
            this,
            getLoadingDialog(),
            onNext = {
                if (it.data != null) {
                    confirmOrder = it.data
                    bindGoodsInfo()
                }
            })
    }

    private fun bindGoodsInfo() {
        if (confirmOrder == null) {
            return
        }

        // Each line indexes goods[0] and good[0] with !!, so a null or empty list throws; the
        // catch then skips the rest of this block.
        try {

            ImageLoader.loadRounded(confirmOrder?.goods!![0]?.good!![0]?.good_img,
                findViewById(R.id.goosImg),
                5f,
                null,
                R.mipmap.ic_default_product)

            findViewById<TextView>(R.id.goodsName).text = confirmOrder?.goods!![0]?.good!![0]?.good_name
            // Puts a 14dp image tag, with a 5dp right margin, before the goods name.
            findViewById<TextView>(R.id.goodsName).addTag(
                TagConfig(TagType.IMAGE).apply {
                    imageResource = R.mipmap.douyin
                    imageWidth = AppUtils.dpToPx(this@ConfirmRegimentOrderActivity, 14f)
                    imageHeight = AppUtils.dpToPx(this@ConfirmRegimentOrderActivity, 14f)
                    rightMargin = AppUtils.dpToPx(this@ConfirmRegimentOrderActivity, 5f)
                })

            findViewById<TextView>(R.id.price).text = "¥" + confirmOrder?.goods!![0]?.good!![0]?.good_price
            findViewById<TextView>(R.id.priceOld).text = "价值¥" + confirmOrder?.goods!![0]?.good!![0]?.good_market_price
            // Assigning flags replaces every other paint flag with just strike-through and
            // anti-alias.
            findViewById<TextView>(R.id.priceOld).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //中划线
            findViewById<TextView>(R.id.num).text = "x" + confirmOrder?.goods!![0]?.good!![0]?.good_num



            findViewById<TextView>(R.id.storeTitle).text = confirmOrder?.goods!![0]?.store_name
        } catch (e: Exception) {
            e.printStackTrace()
        }



        // Outside the try, so the totals and freight are set even when goods binding failed.
        findViewById<TextView>(R.id.goodsPriceTv).text = "¥" + confirmOrder?.total_price
        findViewById<TextView>(R.id.totalPrice).text = "${confirmOrder?.total_price}"
        findViewById<TextView>(R.id.freight_price).text = "¥" + confirmOrder?.total_freight

    }


    /**
     * 提交订单
     */
    private fun submitOrder() {
        // The create body differs from the preview body: pintuangroup_id sits at the top level,
        // and goods are nested inside a single list entry.
        val rootJson = JSONObject()
        rootJson.put("address_id", if (addressBean == null) "" else addressBean?.address_id)
        val list = JSONArray()
        val jsonObject = JSONObject()
        // Unlike ConfirmGoodsBean, this bean is built without the group id.
        val ptCreateOrderBean = arrayOf(PHPCreateOrderBean(6, checkBean?.pintuan_id, checkBean?.pintuan_goods_id, 1))
        jsonObject["goods"] = JSON.toJSON(ptCreateOrderBean)
        rootJson["pintuangroup_id"] = checkBean?.pintuangroup_id
        // End time and remark are sent as empty strings.
        rootJson["pintuan_end_at"] = ""
        rootJson["pintuangroup_remark"] = ""
        rootJson["type"] = 2


        list.add(jsonObject)
        rootJson["list"] = list

        apiService().getCreateOrderApi(rootJson.toJSONString().toRequestBody(LoginManager.jsonMediaType)).subscribeCallback(
            this,
            getLoadingDialog(),
            onNext = {
                if (it.data != null) {
                    // Payment opens only when data is non-null; this screen stays open until the
                    // pay-success event finishes it.
                    AnkoInternals.internalStartActivity(
                        this,
                        PayRegimentActivity::class.java,
                        arrayOf("paySn" to it.data?.pay_sn)
                    )
                }
            })

    }


    override fun onSingleClick(v: View) {

        // The clicked view is matched by looking each view up by id again on every click.
        if (v == findViewById<CommonShapeButton>(R.id.confirmBtn)) {
            submitOrder()
        } else if (v == findViewById<ConstraintLayout>(R.id.addrLayout) || v == findViewById<TextView>(R.id.no_Addr)) {
            // Request code 1001 is matched in onActivityResult; "selectAddr" true is passed to
            // AddrActivity.
            AnkoInternals.internalStartActivityForResult(this,
                AddrActivity::class.java,
                1001, arrayOf("selectAddr" to true)
            )

        }
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 1001 is handled.
        if (resultCode == RESULT_OK && requestCode == 1001) { // 选择地址
            val bean = data?.getSerializableExtra("address") as AddressBean
            findViewById<ConstraintLayout>(R.id.addrLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_Addr).visibility = View.GONE
            // Maps the picked AddressBean positionally into PHPDefaultAddressBean, with addressId
            // as a string and the last three fields empty.
            addressBean = PHPDefaultAddressBean(
                bean.addressId.toString(),
                bean.addressRealname,
                bean.addressMobPhone,
                bean.areaInfo,
                bean.addressDetail,
                "",
                "",
                ""
            )
            // Only the address views are refreshed; the preview is not requested again, so the
            // freight and totals stay as they were fetched earlier.
            updateAddressView()
        }
    }

}
