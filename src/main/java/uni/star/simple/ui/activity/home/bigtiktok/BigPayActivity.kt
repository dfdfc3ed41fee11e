/*
 * Cashier screen for an order passed in the "item" intent extra: it shows the amount, runs a
 * payment deadline countdown, loads payment types from the server and starts an Alipay or WeChat
 * payment for the chosen one. The activity registers itself as a PayCallback in ListenerRegistry
 * from initView until onDestroy, and the onPay methods react to payment outcomes. The countdown
 * callback writes isPayTimeout, which the submit click reads before any request is made. A
 * successful payment moves on to BigPayResultActivity.
 */
package uni.star.simple.ui.activity.home.bigtiktok

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.DateFormatter
import com.jallelin.common.util.ToastUtils

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.BigConfirmOrderBean
import uni.star.simple.util.DateUtils
import uni.star.simple.storage.codec.ListenerRegistry
import uni.star.simple.storage.codec.PayCallback
import uni.star.simple.storage.codec.PayManager
import uni.star.simple.ui.adapter.PayTypeAdapter
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.dialog.TipDialog

class BigPayActivity : BaseActivity(), ViewClickListener, PayCallback {

    /**
     * Holds the payment types; the item whose check is true is the one submitPayment uses.
     */
    private val payTypeAdapter by lazy { PayTypeAdapter() }
    /**
     * Kept so a new countdown can cancel the previous timer and onDestroy can stop the running
     * one.
     */
    private var countDownTimer: CountDownTimer? = null

    var order: BigConfirmOrderBean? = null

    /**
     * Set by the countdown callback; true once the remaining time reaches zero, after which the
     * submit button closes the screen instead of paying.
     */
    var isPayTimeout = false

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)

        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    private fun startCountDown(remainingTimeMillis: Long?) {
        // Cancels any earlier timer first, so two countdowns never write timeTv and isPayTimeout
        // at the same time.
        countDownTimer?.cancel()
        // Each tick with a positive remainder shows the formatted duration and clears the timeout
        // flag; a remainder of zero or less shows all zeros and marks the order as timed out.
        countDownTimer = DateUtils.startCountdown(remainingTimeMillis) { millisUntilFinished ->
            if (millisUntilFinished <= 0) {
                findViewById<TextView>(R.id.timeTv).text = "00:00:00"
                isPayTimeout = true
            } else {
                isPayTimeout = false
                findViewById<TextView>(R.id.timeTv).apply {
                    text = DateFormatter.formatDuration(millisUntilFinished.toLong()).toString()
                }
            }
        }
    }

    override fun initData() {
        // The price is filled only when an order arrived.
        order?.let {
            findViewById<TextView>(R.id.price).text = "¥" + order?.money
        }
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = payTypeAdapter
        }
        // Non-null assertion: a missing order or endPayTime throws here, so the caller must supply
        // both in the extra.
        startCountDown(DateUtils.getSecondsUntil(order?.endPayTime!!))
        loadPaymentTypes()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "云帆收银台"
        // Reads the order that the calling screen put under the key "item"; a missing extra leaves
        // order null.
        order = intent.getSerializableExtra("item") as BigConfirmOrderBean?
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        // Paired with removeListener in onDestroy, so the registration lasts exactly as long as
        // the activity.
        ListenerRegistry.getInstance(baseContext).addListener(this)
    }

    override fun onPayCancel() {
        ToastUtils.showToast("取消支付")
    }

    /**
     * Opens the result screen and finishes, so going back from the result does not return to this
     * cashier.
     */
    override fun onPaySuccess() {
        startActivity(Intent(this, BigPayResultActivity::class.java))
        ToastUtils.showToast("支付成功")
        finish()
    }

    override fun onPayFailed() {
        ToastUtils.showToast("支付失败")
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        ListenerRegistry.getInstance(baseContext).removeListener(this)
    }


    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // Picks the branch by comparing the clicked view with each looked-up view.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                // Asks before leaving because the order is still unpaid; the trailing lambda
                // finishes the activity.
                val tip = TipDialog(
                    this,
                    "提示",
                    "订单未完成付款，确认放弃支付？",
                    "继续付款",
                    "放弃付款"
                ) {
                    //返回
                    finish()
                }
                tip.show()
            }

            findViewById<CommonShapeButton>(R.id.submitBtn) -> {
                // An expired deadline closes the screen without any request, so the user has to
                // place the order again.
                if (isPayTimeout) {
                    ToastUtils.showToast("支付超时，请重新下单")
                    finish()
                    return
                }
                submitPayment()
            }
        }
    }

    private fun loadPaymentTypes() {
        //获取支付类型
        apiService().getPaymentTypeApi("app", 1).subscribeCallback(
            this, getLoadingDialog(), onNext = { result ->
                try {
                    // A null list throws here and is caught below, which leaves the adapter
                    // unchanged.
                    val list = result.list!!
                    if (list.isNotEmpty()) {
                        // Preselects the first type, so submitting without touching the list still
                        // has a payment code.
                        list[0]?.check = true
                    }
                    payTypeAdapter.setList(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }


    private fun submitPayment() {
        // Takes the paymentCode of the first checked item. With nothing checked it falls back to
        // an empty code, which matches neither branch below, so no request is sent.
        val payType = payTypeAdapter.data.find { it?.check == true }?.let { it.paymentCode!! } ?: ""

        if (payType == "alipay_app") {
            // Fetches the Alipay payment data for this paySn and hands it to PayManager only when
            // data is present.
            apiService().getBigAlipay(order?.paySn, payType).subscribeCallback(
                this, getLoadingDialog(), onNext = {
                    it.data?.apply {
                        PayManager.payWithAlipay(this@BigPayActivity, it.data!!, order?.paySn!!)
                    }
                }
            )
        } else if (payType == "wxpay_app") {
            // The WeChat branch passes the response data straight to PayManager and throws if it
            // is null.
            apiService().getBigWechatPay(order?.paySn, payType).subscribeCallback(
                this, getLoadingDialog(), onNext = {
                    PayManager.payWithWechat(this@BigPayActivity, it.data!!)
                }
            )
        }

    }
}
