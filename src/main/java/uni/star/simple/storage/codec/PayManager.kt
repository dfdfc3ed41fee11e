/*
 * Starts Alipay and WeChat payments. payWithAlipay stores the activity in currentContext and runs
 * AlipayTask on a new thread. That task posts the payV2 result map to payHandler, whose
 * handleMessage reads the status and dispatches success, cancel or failure through the
 * ListenerRegistry for currentContext. The WeChat overloads only build a PayReq and send it, and
 * handle no result here. Because currentContext is shared, a second Alipay call made before the
 * first result arrives changes the context used for the first dispatch.
 */
package uni.star.simple.storage.codec

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import uni.star.simple.net.bean.PHPwxPayInfoBean
import uni.star.simple.net.bean.PayWxBean

@SuppressLint("StaticFieldLeak")
object PayManager {

    val SDK_PAY_FLAG = 1001

    /**
     * Only payWithAlipay sets this, and payHandler reads it when the result arrives; the WeChat
     * methods leave it unchanged.
     */
    var currentContext: Context? = null

    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The map is the one payV2 returned in AlipayTask, and PayResult wraps it to
                    // read the status.
                    val result = msg.obj as Map<String?, String?>
                    val payResult = PayResult(result)
                    payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // For example, "9000" dispatches success, "6001" dispatches cancel, and any
                    // other status, null included, is logged and dispatches failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast("支付成功")
                        // 支付成功回调
                        ListenerRegistry.getInstance(currentContext).dispatchSuccess()
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToast("取消")
                        // 支付取消回调
                        ListenerRegistry.getInstance(currentContext).dispatchCancel()

                    } else {
                        ToastUtils.showToast("支付失败")
                        LogUtils.logDebug("TAG-->>","resultStatus=$resultStatus")
                        // 支付失败回调
                        ListenerRegistry.getInstance(currentContext).dispatchFailure()
                    }
                }
            }
        }
    }

    /**
     * 支付宝
     */
    private class AlipayTask(private val activity: Activity, private val res: String, private val orderId: String) : Runnable {
        override fun run() {
            val alipay = PayTask(activity)
            // payV2 blocks until the payment flow returns, so this runs on the thread
            // payWithAlipay starts and not on the caller's.
            val result = alipay.payV2(res, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            val bundle = Bundle()
            bundle.putString("orderId", orderId)
            msg.data = bundle
            payHandler.sendMessage(msg)
        }
    }

    /**
     * 支付宝支付
     */
    fun payWithAlipay(mActivity: Activity, res: String, orderId: String) {
        // This is set before the thread starts, so the handler dispatches against this activity.
        currentContext = mActivity
        val b = AlipayTask(mActivity, res, orderId)
        Thread(b).start()
    }

    /**
     * 微信支付
     */
    fun payWithWechat(mActivity: Activity, data: PayWxBean) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID")
        val requestPay = PayReq()
        // Each PayReq field is copied from its PayWxBean counterpart; for example, mch_id becomes
        // partnerId.
        requestPay.appId = data.appid
        requestPay.partnerId = data.mch_id
        requestPay.prepayId = data.prepay_id
        requestPay.packageValue = data.`package`
        requestPay.nonceStr = data.nonce_str
        requestPay.timeStamp = data.time_stamp
        requestPay.sign = data.sign
        api.sendReq(requestPay)
    }

    /**
     * 微信支付 with the parameters of the group-buy backend, whose names differ (partnerid,
     * prepayid, noncestr, timestamp).
     */
    fun payWithWechat(mActivity: Activity, data: PHPwxPayInfoBean) {
        // The arguments are positional, so their order must match PayWxBean's constructor
        // parameters.
        payWithWechat(mActivity, PayWxBean(data.timestamp, data.noncestr, data.appid, data.partnerid, data.prepayid, data.`package`, data.sign))
    }
}
