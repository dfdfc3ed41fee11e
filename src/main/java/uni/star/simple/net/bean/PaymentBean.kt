/*
 * Mixes nullable code, name and platform strings with a nullable Int type and a nullable Boolean
 * check.
 */
package uni.star.simple.net.bean

class PaymentBean(
    var paymentCode: String?,
    var paymentName: String?,
    var paymentPlatform: String?,
    var type: Int?,
    var check: Boolean?
)
