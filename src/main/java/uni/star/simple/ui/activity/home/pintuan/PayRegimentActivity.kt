/*
 * Checkout screen for a group-buy order. It reads the order number from the intent and loads the
 * payment methods, amount and deadline, then fetches the chosen method's payment data and hands it
 * to PayManager. A countdown keeps timedOut current, and the submit button checks it before
 * paying. Payment results come back through the PayCallback methods, because initView registers
 * the activity with ListenerRegistry and onDestroy removes it. On success it posts a bus event and
 * opens PayResultRegimentActivity with the group id saved for the method that was used.
 */
package uni.star.simple.ui.activity.home.pintuan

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
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.DateFormatter
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PHPwxPayInfoBean
import uni.star.simple.storage.codec.ListenerRegistry
import uni.star.simple.storage.codec.PayCallback
import uni.star.simple.ui.adapter.PtPayTypeAdapter
import uni.star.simple.util.DateUtils
import uni.star.simple.storage.codec.PayManager
import uni.star.simple.weight.CommonShapeButton

class PayRegimentActivity : BaseActivity(), ViewClickListener, PayCallback {
    private var countDownTimer: CountDownTimer? = null
    /**
     * Written only by the countdown callback: true once the remaining time reaches zero, false on
     * every earlier tick.
     */
    var timedOut: Boolean = false
    var wxPayInfo: PHPwxPayInfoBean? =
        null//微信支付信息  支付成功回调使用
    var paySn: String? = ""//订单编号
    var pintuanGroupId: String? = ""//拼团开团记录id 支付宝下单时存储 支付回调使用
    /**
     * Set in submitPay from the first checked adapter item; if no item is checked it keeps its
     * previous value, so with nothing ever checked no payment request is made.
     */
    var payAlias: String = ""//当前选择支付方式  支付成功回调判断使用

    //支持的支付列表
    private fun requestPayTypes() {
        // One response fills the method list, the price and the countdown; if data is null none of
        // them is updated.
        apiService().geyPayTypeApi(paySn).subscribeCallback(this, getLoadingDialog()) {
            if (it.data != null) {
                //填充数据
                val payInfoList = it.data?.pay_info!!
                if (payInfoList.isNotEmpty()) {
                    if (payInfoList.size > 0) {
                        // Pre-selects the first method, so submitPay finds a checked item even if
                        // the user never taps one.
                        payInfoList[0]?.check = true
                    }
                    adapter.setList(payInfoList)
                }
                findViewById<TextView>(R.id.price).text = "¥${it.data?.order_amount}"
                // The deadline is turned into seconds left by DateUtils; the !! throws if time_out
                // is missing.
                startCountdown(DateUtils.getSecondsUntil(it.data?.time_out!!.toLong()))
            }
        }
    }

    private fun submitPay() {
        // The first checked item wins and the loop stops there.
        for (bean in adapter.data) {
            if (bean?.check == true) {
                payAlias = bean.pay_alias!!
                break
            }
        }
        when (payAlias) {
            "alipay_app" -> {
                //支付宝支付
                apiService().getaliPayInfoApi(paySn, payAlias).subscribeCallback(this, getLoadingDialog()) {
                    if (it.data != null) {
                        // For Alipay the group id comes from the response wrapper, so it is kept
                        // here for onPaySuccess.
                        pintuanGroupId = it.pintuangroup_id
                        PayManager.payWithAlipay(this, it.data!!, paySn!!)
                    }
                }
            }

            "wxpay_app" -> {
                apiService().getwxPayInfoApi(paySn, payAlias).subscribeCallback(this, getLoadingDialog()) {
                    if (it.data != null) {
                        // Kept because onPaySuccess reads pintuangroup_id from it when WeChat was
                        // used.
                        wxPayInfo = it.data
                        PayManager.payWithWechat(this, wxPayInfo!!)
                    }
                }
            }
            else -> {}
        }
    }

    // 调用DateUtils中的方法开始倒计时
    private fun startCountdown(needTime: Long?) {
        // Cancelling first stops a repeated request from leaving two timers writing to timeTv.
        countDownTimer?.cancel() // 取消之前的倒计时，如果存在
        countDownTimer = DateUtils.startCountdown(needTime) { remainingTime ->
            if (remainingTime <= 0) {
                val timeTvxt = findViewById<TextView>(R.id.timeTv)
                timeTvxt.text = "00:00:00"
                timedOut = true
            } else {
                timedOut = false
                val timeTvxt = findViewById<TextView>(R.id.timeTv)
                timeTvxt.text = DateFormatter.formatDuration(remainingTime).toString()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@PayRegimentActivity)
            adapter = this@PayRegimentActivity.adapter
        }
        requestPayTypes()
    }

    /**
     * Lazy, so the first access in initData creates the adapter that the RecyclerView and
     * requestPayTypes share.
     */
    private val adapter: PtPayTypeAdapter by lazy {
        PtPayTypeAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        paySn = intent.getStringExtra("paySn")
        findViewById<TextView>(R.id.titleTv).text = "乐购收银台"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        // Without this registration the onPay callbacks would not reach this screen; onDestroy
        // removes it.
        ListenerRegistry.getInstance(baseContext).addListener(this)
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // Views are matched against fresh findViewById lookups on every click.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<CommonShapeButton>(R.id.submitBtn) -> {
                // An expired order closes the screen with a toast and requests no payment.
                if (timedOut) {
                    ToastUtils.showToast("支付超时，请重新下单")
                    finish()
                    return
                }
                submitPay()
            }
        }
    }

    override fun onPayCancel() {
        ToastUtils.showToast("取消支付")
    }


    override fun onPaySuccess() {
        //成功支付回调处理
        ToastUtils.showToast("支付成功")
        //发送支付成功消息
        LiveEventBus.get<Any>("bus_key_pt_pay_success").post(null)
        // Any other alias opens no result screen, but the activity still finishes below.
        when (payAlias) {
            "wxpay_app" -> {
                AnkoInternals.internalStartActivity(
                    this@PayRegimentActivity,
                    PayResultRegimentActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                        "isPay" to 1,
                        "pintuangroup_id" to if (wxPayInfo != null) wxPayInfo?.pintuangroup_id else null
                    )
                )
            }
            "alipay_app" -> {
                AnkoInternals.internalStartActivity(
                    this@PayRegimentActivity,
                    PayResultRegimentActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                        "isPay" to 1,
                        "pintuangroup_id" to pintuanGroupId
                    )
                )
            }
        }
        finish()

    }

    override fun onPayFailed() {
        ToastUtils.showToast("支付失败")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it does not keep updating timeTv after the activity is gone.
        countDownTimer?.cancel()
        ListenerRegistry.getInstance(baseContext).removeListener(this)
    }
}
