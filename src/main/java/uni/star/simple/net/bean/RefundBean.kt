/*
 * Describes one refund with its order, goods, store and seller details; state and type codes are
 * nullable integers, and addTime and shipTime are Long values. Only picInfoList is declared
 * non-null, so Kotlin code reads it without null checks.
 */
package uni.star.simple.net.bean

class RefundBean(
    var addTime: Long?,
    var buyerMessage: String?,
    var goodsId: Int?,
    var goodsImage: String?,
    var goodsName: String?,
    var goodsNum: String?,
    var goodsState: String?,
    var invoiceNo: String?,
    var orderId: String?,
    var orderSn: String?,
    var picInfoList: List<String>,
    var reasonId: String?,
    var reasonInfo: String?,
    var refundAmount: String?,
    var refundId: Int?,
    var refundSn: String?,
    var refundState: Int?,
    var refundType: Int?,
    var returnType: Int?,
    var sellerMessage: String?,
    var sellerState: Int?,
    var shipTime: Long?,
    var storeId: Int?,
    var storeName: String?
)
