/*
 * Declares the three outcome hooks a payment flow reports.
 */
package uni.star.simple.storage.codec

interface PayCallback {
    /**
     * 支付成功回调
     */
    fun onPaySuccess()

    /**
     * 取消支付请求
     */
    fun onPayCancel()

    /**
     * 支付失败回调
     */
    fun onPayFailed()
}
