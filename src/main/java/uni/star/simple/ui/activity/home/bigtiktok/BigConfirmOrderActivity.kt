/*
 * Shows a confirm-order screen for one product. initView reads the productId extra and wires the
 * clicks, then initData asks the server to create an order for that id and fills the views from
 * the reply. createOrder sends productId, so initView must have read it first. Confirm submits
 * only after that reply has arrived and while the agreement toggle is on. A successful submit
 * opens the payment screen with the returned data, posts a refresh event and closes this screen.
 */
package uni.star.simple.ui.activity.home.bigtiktok

import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus

import okhttp3.RequestBody.Companion.toRequestBody

import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.BigConfirmOrderBean
import uni.star.simple.net.bean.BigCreateOrderBean
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

/**
 * 确认订单
 */
class BigConfirmOrderActivity: BaseActivity() {

    /**
     * Read from the "productId" extra, defaulting to 0 when absent. Both requests send it as text,
     * e.g. 42 becomes the body "42" with LoginManager's JSON media type.
     */
    private var productId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_big_confirm_order
    }

    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        mImmersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
       createOrder()
    }

    /**
     * Null until the create request's callback stores the reply. Confirm clicks are ignored while
     * it is null, and bindOrderInfo returns early on null.
     */
    private var createOrderBean: BigCreateOrderBean? = null
    //下单
    private fun createOrder() {
        apiService().bigOrderCreateApi(
            productId.toString().toRequestBody(LoginManager.jsonMediaType)
        ).subscribeCallback(this, getLoadingDialog()) {
            // Stored before binding, since bindOrderInfo reads this field rather than taking a
            // parameter.
            createOrderBean = it.data
            bindOrderInfo()
        }
    }

    /**
     * Starts true, and each tap on the agreement title flips it.
     */
    private var agreed = true
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "确认订单"
        productId = intent.getIntExtra("productId", 0)
        // 返回
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener { finish() }
        findViewById<CommonShapeButton>(R.id.confirm).setOnSingleClickListener {
            // Both guards drop the click without feedback: either no order reply yet, or the
            // agreement is unchecked.
            if (createOrderBean == null) return@setOnSingleClickListener
            if (!agreed) return@setOnSingleClickListener
            submitOrder()
        }
        
        // 跳转到协议
        findViewById<TextView>(R.id.agreementTv).setOnSingleClickListener {
            startActivity(Intent(this, WebActivity::class.java).apply {
                putExtra("title", "示例大抖客认购协议")
                putExtra("url", "https://h5.shop.example/H5/index.html#/pages/agreement/subscription")
            })
        }

        // 协议同意
        findViewById<TextView>(R.id.agreementTitleTv).setOnSingleClickListener {
            // Flip first, then redraw, so the icon and button alpha show the new value.
            agreed = !agreed
            updateAgreementIcon()
        }
    }

    /**
     * Unchecked shows ic_check_false and a 0.5 alpha confirm button as a disabled look, but the
     * click handler is what actually blocks submission.
     */
    private fun updateAgreementIcon() {
        if (agreed) {
            val agreeIcon: Drawable? =
                ContextCompat.getDrawable(this, R.mipmap.ic_check_true)
            findViewById<TextView>(R.id.agreementTitleTv).setCompoundDrawablesRelativeWithIntrinsicBounds(agreeIcon, null, null, null)
            findViewById<CommonShapeButton>(R.id.confirm).alpha = 1F
        } else {
            val agreeIcon: Drawable? =
                ContextCompat.getDrawable(this, R.mipmap.ic_check_false)
            findViewById<TextView>(R.id.agreementTitleTv).setCompoundDrawablesRelativeWithIntrinsicBounds(agreeIcon, null, null, null)
            findViewById<CommonShapeButton>(R.id.confirm).alpha = 0.5F
        }
    }
   
    private fun bindOrderInfo() {
        val data = createOrderBean ?: return
        ImageLoader.loadRounded(
            data.cover, findViewById<ImageView>(R.id.image), 5f, null, R.mipmap.ic_default_product
        )
        findViewById<TextView>(R.id.storeTitle).text = data.shopName
        findViewById<TextView>(R.id.productTitleTv).text = data.title
        findViewById<TextView>(R.id.tvOldPriceTv).text = "¥${data.goodsPrice}"
        // Strike-through marks goodsPrice as the old price. ANTI_ALIAS is included because
        // setFlags replaces the whole flag set.
        findViewById<TextView>(R.id.tvOldPriceTv).paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)

        findViewById<TextView>(R.id.num).text = "x${data.goodsNum}"
        // 数量固定显示为 x1
        findViewById<TextView>(R.id.num).text = "x1"

        findViewById<TextView>(R.id.totalNumTv).text = data.goodsNum.toString()
        findViewById<TextView>(R.id.productNumTv).text = "（${data.goodsNum}件）"
        findViewById<TextView>(R.id.productNumTv).visibility = View.GONE
        findViewById<TextView>(R.id.totalNum).text = "共${data.goodsNum}件"
        // goodsAmount fills the item and subtotal rows, orderAmount the payable totals. totalPrice
        // gets the bare number with no ¥ prefix.
        findViewById<TextView>(R.id.price).text = "¥${data.goodsAmount}"
        findViewById<TextView>(R.id.totalPriceTv).text = "¥${data.goodsAmount}"
        findViewById<TextView>(R.id.totalPrice2).text = "¥${data.orderAmount}"

        findViewById<TextView>(R.id.totalPrice).text = "${data.orderAmount}"
    }
    private fun submitOrder(){
        apiService().saveConfirmOrder(
            productId.toString().toRequestBody(LoginManager.jsonMediaType)
        ).subscribeCallback(this, getLoadingDialog()) {
            // Needs both the earlier create reply and a non-null submit payload. Otherwise the
            // screen stays open and nothing is posted.
            if (createOrderBean != null && it.data != null) {
                startActivity(Intent(this@BigConfirmOrderActivity, BigPayActivity::class.java).putExtra("item", it.data))
                // Posts null on this key so listeners of the selection list can reload, then this
                // screen finishes after BigPayActivity starts.
                LiveEventBus.get<Any>("bus_key_refresh_selection_list").post(null)
                finish()
            }
        }
    }
}
