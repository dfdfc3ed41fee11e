/*
 * Holds one refund reason: a nullable id and its text.
 */
package uni.star.simple.net.bean

class RefundReasonListBean(
    var reasonId: Int?,
    var reasonInfo: String?
)
