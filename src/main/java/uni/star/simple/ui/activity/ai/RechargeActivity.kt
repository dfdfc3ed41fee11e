/*
 * Runs a recharge screen that loads three server lists (benefit descriptions, recharge plans and
 * payment methods) into three adapters and turns the user's choices into an order. Plan and
 * payment choices live as `check` flags on the adapter items, so the first item of each list is
 * pre-checked when it loads. `submitOrder` reads those flags, sends the order and passes the
 * returned `pay_sn` to `launchPayment`. That method asks the server for Alipay or WeChat
 * parameters and hands them to `PayManager`. The outcome returns through the `PayCallback`
 * methods, which receive it because the activity registers with `ListenerRegistry` in `initView`
 * and unregisters in `onDestroy`.
 */
package uni.star.simple.ui.activity.ai

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.BaseBean
import com.jallelin.common.retrofit.net.BaseListBean
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils

import kotlinx.android.synthetic.main.activity_recharge.*

import okhttp3.RequestBody.Companion.toRequestBody

import org.jetbrains.anko.startActivity

import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MealBean
import uni.star.simple.net.bean.PayBean
import uni.star.simple.net.bean.PayWxBean
import uni.star.simple.net.bean.PaymentBean
import uni.star.simple.net.bean.VipDescBean
import uni.star.simple.storage.codec.PayCallback
import uni.star.simple.storage.codec.PayManager
import uni.star.simple.storage.codec.ListenerRegistry
import uni.star.simple.util.LoginManager

/**
 * 权益中心
 */
class RechargeActivity : BaseActivity(), ViewClickListener, RechargeAdapter.OnMealSelectListener, PayCallback {

    //权益说明适配器
    private val interestsAdapter by lazy {
        InterestsAdapter()
    }
    //充值适配器
    private val rechargeAdapter by lazy {
        RechargeAdapter()
    }

    //充值方式 适配器
    private val payTypeAdapter by lazy {
        PayTypeAdapter()
    }

    /**
     * 同意
     */
    var agreed: Boolean = false;

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    /**
     * Makes both system bars transparent with dark icons, and uses `top` as the title bar so the
     * header is padded below the status bar.
     */
    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).
        navigationBarDarkIcon(true).
        titleBar(top).
        statusBarColor(R.color.color_trans).
        navigationBarColor(R.color.color_trans)
    }

    /**
     * Sends the three list requests one after another without waiting, and each response fills
     * only its own adapter.
     */
    override fun initData() {
        loadVipDescList()
        loadMealList()
        loadPaymentList()
    }

    /**
     * The `ListenerRegistry` registration here is what routes payment results to `onPaySuccess`,
     * `onPayFailed` and `onPayCancel`, and it must stay paired with the removal in `onDestroy`.
     */
    override fun initView(savedInstanceState: Bundle?) {
        top.background = ContextCompat.getDrawable(this, R.color.color_trans)
        nextTv.text = "交易明细"
        ivBack.setOnSingleClickListener(this)
        nextTv.setOnSingleClickListener(this)

        isSelect.setOnSingleClickListener(this)

        submitBtn.setOnSingleClickListener(this)
        xieyiTv.setOnSingleClickListener(this)
        zhengceTv.setOnSingleClickListener(this)
        ListenerRegistry.getInstance(baseContext).addListener(this)

        quanyiListView.adapter = interestsAdapter
        recyclerview.adapter = rechargeAdapter
        payListView.adapter = payTypeAdapter

        //方案适配器点击事件
        rechargeAdapter.setOnMealSelectListener(this)
    }
    //充值方案点击事件
    override fun onMealSelect(item: MealBean?) {
        //设置按钮 文案
        submitBtn.text = "立即支付¥${item?.mealPrice}"
    }

    /**
     * On success the screen closes; failure and cancel only show a toast, so the user can retry
     * with the same selections.
     */
    override fun onPaySuccess()  {
        finish()
        ToastUtils.showToast("支付成功")
    }
    override fun onPayFailed()   {
        ToastUtils.showToast("支付失败")
    }
    override fun onPayCancel()   {
        ToastUtils.showToast("取消支付")
    }

    /**
     * Unregisters so the registry stops delivering payment results to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ListenerRegistry.getInstance(baseContext).removeListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            nextTv -> {
                //进入交易明细
                startActivity<TransactionDetailsActivity>()

            }
            ivBack -> {
                finish()
            }
            // Each tap flips `agreed` and swaps the leading checkbox icon to match, so the icon
            // always reflects the flag that `submitOrder` checks.
            isSelect -> {
                //同意协议
                agreed = !agreed
                if (agreed) {
                    isSelect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.ic_check_true
                        ), null, null, null
                    )
                } else {
                    isSelect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.ic_check_false
                        ), null, null, null
                    )
                }
            }
            submitBtn -> {
                //确定支付
                submitOrder()
            }

            xieyiTv -> {
                //用户隐私协议
                startActivity<WebActivity>(
                    "url" to "http://app.example/html/openai/agreement/openai-privacy.html",
                    "title" to "用户支付协议"
                )
            }
            zhengceTv -> {
                //政策协议
                startActivity<WebActivity>(
                    "url" to "http://app.example/html/openai/agreement/openai-pay.html",
                    "title" to "支付协议"
                )
            }
        }
    }

    /**
     * 确定订单
     */
    private fun submitOrder() {

        // Blocks ordering until the agreement box is ticked.
        if (!agreed) {
            ToastUtils.showToast("请阅读并勾选协议")
            return
        }

        // If either list is still empty, for example because a load failed or is unfinished, the
        // submit does nothing and shows no message.
        if(payTypeAdapter.itemCount == 0)return
        if(rechargeAdapter.itemCount == 0)return

        val list = rechargeAdapter.data

        // Takes the first checked plan; with the first plan pre-checked on load, an untouched list
        // sends that plan's id.
        var mealId = ""
        for (item in list) {
            if (item?.check == true) {
                mealId = item.id!!
                break
            }
        }
        val payTypes = payTypeAdapter.data
        // Reads the payment code, not an id, because `launchPayment` branches on this same value.
        var payTypeId = ""
        for (item in payTypes) {
            if (item?.check == true) {
                payTypeId = item.paymentCode!!
                break
            }
        }


        // All values are sent as strings, and `quantity` is always one.
        val json = JSONObject()
            .apply {
                put("id",mealId)
                put("quantity","1")
                put("paymentCode",payTypeId)
                put("xbOrderType","11")
            }
        // The loading dialog stays up during the request, and a response with null `data` ends the
        // flow silently.
        apiService().createOrder(
            json.toJSONString().toRequestBody(
                LoginManager.jsonMediaType
            )
        ).subscribeCallback(this, dialog = getLoadingDialog()
        ) { data: BaseBean<PayBean> ->
            if (data.data != null) {
                launchPayment(payTypeId,data.data?.pay_sn)
            }
        }
    }

    /**
     * 加载充值方案列表
     */
    private fun loadMealList(){
        // Shows no loading dialog, unlike the order and payment requests.
        apiService().getMealList().subscribeCallback(this
        ) { data: BaseListBean<MealBean> ->
            if (data.list != null) {

                try {
                    // Pre-checks the first plan and writes its price into the button, so a user
                    // who never taps a plan still sees the price that will be ordered.
                    if(data.list!!.size >0){
                        data.list!![0]?.apply {
                            check = true
                        }
                        //第一条字段 设置选中状态
                        submitBtn.text = "立即支付¥${data.list!![0]?.mealPrice}"
                    }
                    // The cast to `ArrayList` sits inside the try, so a failed cast is only
                    // printed and leaves the list empty, which then makes `submitOrder` return
                    // early.
                    rechargeAdapter.setList(data.list as ArrayList<MealBean?>)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 加载支付方式列表
     */
    private fun loadPaymentList(){
        // Passes "app" and 1 to the request unchanged.
        apiService().getPaymentList(
            "app", 1
        ).subscribeCallback(this
        ) { data: BaseListBean<PaymentBean> ->
            if (data.list != null) {
                try {
                    // Pre-checks the first payment method, just as `loadMealList` does for plans.
                    if(data.list!!.size >0){
                        data.list!![0]?.apply {
                            check = true
                        }
                    }
                    payTypeAdapter.setList(data.list as ArrayList<PaymentBean?>)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * 加载会员说明列表
     */
    private fun loadVipDescList(){
        apiService().getVipDescList(

        ).subscribeCallback(this
        ) { data: BaseListBean<VipDescBean> ->
            if (data.list != null) {
                // Fills the benefits list outside a try, unlike the other two loaders.
                interestsAdapter.setList(data.list as ArrayList<VipDescBean?>)
            }
        }
    }
    /**
     * Only the two codes `alipay_app` and `wxpay_app` start a payment; a null or any other code
     * ends here with no request and no message.
     */
    private fun launchPayment(paymentCode: String?,paySn: String?) {
        if (paymentCode != null) {
            when (paymentCode) {
                "alipay_app" -> {
                    // Fetches an order string for this `paySn` and passes it, with `paySn`, to the
                    // Alipay launcher.
                    apiService().getAliPay(
                        paySn,
                        paymentCode
                    ).subscribeCallback(this, dialog = getLoadingDialog()
                    ) { data: BaseBean<String> ->
                        if (data.data != null) {
                            data.data?.let {
                                PayManager.payWithAlipay(
                                    this@RechargeActivity,
                                    it,paySn!!,

                                )
                            }
                        }
                    }
                }
                "wxpay_app" -> {
                    // Fetches the WeChat payment fields as a `PayWxBean` and passes the whole
                    // object to `PayManager`.
                    apiService().getWxPay(paySn,paymentCode).subscribeCallback(this, dialog = getLoadingDialog()
                    ) { data: BaseBean<PayWxBean> ->
                        if (data.data != null) {
                            PayManager.payWithWechat(this@RechargeActivity, data.data!!)
                        }
                    }
                }
            }
        }
    }
}
