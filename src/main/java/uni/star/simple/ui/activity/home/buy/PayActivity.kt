/*
 * Runs the checkout screen for one order, identified by the "paySn" string extra that initView
 * reads. initData fills the price and a countdown from the order lookup, and fills the
 * payment-type list with its first entry preselected. The submit button uses the checked type to
 * request Alipay or WeChat pay data, then hands that data to PayManager. The outcome comes back
 * through the PayCallback methods, because the activity registers itself with ListenerRegistry in
 * initView and unregisters in onDestroy. The countdown sets the expired flag that submit checks,
 * and a "bus_key_back_home" event closes the screen.
 */
package uni.star.simple.ui.activity.home.buy

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.DateFormatter
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_pay.*
import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.PayTypeAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.storage.codec.ListenerRegistry
import uni.star.simple.storage.codec.PayCallback
import uni.star.simple.storage.codec.PayManager

/**
 * @Description: 收银台
 */
class PayActivity : BaseActivity(), ViewClickListener, PayCallback {
    /**
     * Only one timer is kept: startCountdown cancels the old one before replacing it, and
     * onDestroy cancels the current one so ticks stop writing to views.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_pay

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // 沉浸式状态栏设置
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    /**
     * Created on first access, which is the RecyclerView setup in initData, and later filled by
     * loadPaymentTypes.
     */
    private val adapter by lazy { PayTypeAdapter() }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapter

        loadOrder()
        loadPaymentTypes()

        // PayResultActivity posts this key from its finish, so this screen closes along with the
        // result screen; the String payload is ignored.
        LiveEventBus.get("bus_key_back_home", String::class.java).observe(this) {
            finish()
        }
    }

    /**
     * Null if the extra is missing; it is passed unchanged to every API call, and the Alipay
     * branch of submitPayment asserts it is non-null.
     */
    var paySn: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        paySn = intent.getStringExtra("paySn")
        ivBack.setOnSingleClickListener(this)
        submitBtn.setOnSingleClickListener(this)
        // Registering makes this activity a PayCallback target for PayManager results; onDestroy
        // removes it again so the registry does not keep a finished activity.
        ListenerRegistry.getInstance(baseContext).addListener(this)

        titleTv.text = "悦购收银台"
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                // The screen finishes only from the dialog's callback, so tapping the back icon by
                // itself never leaves checkout.
                TipDialog(
                    this,
                    "提示", "订单未完成付款，确认放弃支付？",
                    "放弃付款",
                    "继续付款",
                    {
                        finish()
                    }
                ).show()
            }

            submitBtn -> {
                // Only countdown ticks set this flag, so before the order has loaded it is still
                // false and submitting is allowed.
                if (expired) {
                    ToastUtils.showToast("支付超时，请重新下单")
                    finish()

                    return
                }
                submitPayment()
            }
        }
    }

    var expired: Boolean = false

    override fun onPayCancel() {
        ToastUtils.showToast("取消支付")
    }

    override fun onPayFailed() {
        ToastUtils.showToast("支付失败")
    }

    override fun onPaySuccess() {

        // The result screen is started first and this one then finishes, so the result screen
        // takes its place on the stack.
        AnkoInternals.internalStartActivity(this, PayResultActivity::class.java, arrayOf())
        finish()
        ToastUtils.showToast("支付成功")
    }

    private fun loadOrder() {

        apiService().getOrderByPaySnApi(paySn).subscribeCallback(this, getLoadingDialog()) {
            // TextUtils.concat keeps the spans from createDecimalSpan, so the price styling
            // survives next to the "¥" prefix.
            price.text = TextUtils.concat("¥", AppUtils.createDecimalSpan(it.data?.orderAmount))

            // The order's endTime is turned into the seconds remaining, which feed the on-screen
            // countdown and the expired flag.
            startCountdown(DateUtils.getSecondsUntil(it.data?.endTime!!))
        }


    }

    private fun loadPaymentTypes() {

        apiService().getPaymentTypeApi("app", 1).subscribeCallback(this, getLoadingDialog()) {
            try {
                val list = it.list
                // Preselecting the first entry means submitPayment finds a checked item without a
                // tap; a null list throws inside the try, and the adapter keeps its old data.
                if (list!!.size > 0) {
                    list.get(0)?.check = true
                }
                adapter.setList(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun submitPayment() {
        // If nothing is checked, or the code is anything other than "alipay_app" or "wxpay_app",
        // checkType matches neither branch and submit does nothing.
        var checkType = ""
        for (paymentBean in adapter.data) {
            if (paymentBean != null && paymentBean.check == true) {
                checkType = paymentBean.paymentCode!!
                break
            }
        }
        if (checkType == "alipay_app") {

            apiService().getAliPay(paySn, checkType).subscribeCallback(this, getLoadingDialog()) {
                if (it.data != null) PayManager.payWithAlipay(this, it.data!!, paySn!!)
            }
        } else if (checkType == "wxpay_app") {

            apiService().getWxPay(paySn, checkType).subscribeCallback(this, getLoadingDialog()) {
                PayManager.payWithWechat(this, it.data!!)
            }
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountdown(needTime: Long?) {
        // Cancelling first stops two timers from writing to timeTv at once if loadOrder runs
        // again.
        countdownTimer?.cancel()

        countdownTimer = DateUtils.startCountdown(
            needTime
        ) { millisFinished ->
            if (millisFinished <= 0) {
                timeTv.text = "00:00:00"
                expired = true
            } else {
                expired = false
                // 显示剩余时间
                timeTv.text = DateFormatter.formatDuration(millisFinished).toString()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownTimer?.cancel() // 确保在 Activity 销毁时取消倒计时
        ListenerRegistry.getInstance(baseContext).removeListener(this)
    }
}
