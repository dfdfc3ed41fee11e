/*
 * One supply-chain order row: ids, shop, a Double pay amount, and creation, payment, settle,
 * refund and confirm times as Strings.
 */
package uni.star.simple.net.bean

class SupplyChainOrderListBean(
    var createTime: String?,
    var flowPoint: String?,
    var id: String?,
    var memberId: String?,
    var orderId: String?,
    var paySuccessTime: String?,
    var settleTime: String?,
    var refundTime: String?,
    var shopId: String?,
    var shopName: String?,
    var totalPayAmount: Double?,
    var confirmTime: String?,
) {
}
