/*
 * Holds a return or refund record's fields, all mutable and nullable with no defaults, so each
 * must be passed, even as null, at construction. Times are Long values, while amounts and prices
 * stay strings. The seller address and goods list nest as SellerAddressBean and OrderGoodsListBean
 * objects.
 */
package uni.star.simple.net.bean

class ReturnGoodsDetailBean(
    var addTime: Long?,
    var buyerMessage: String?,
    var goodsId: Int?,
    var goodsImage: String?,
    var goodsName: String?,
    var goodsNum: Int?,
    var goodsPrice: String?,
    var goodsSpec: String?,
    var invoiceNo: String?,
    var isFillInvoiceNo: Int?,
    var orderGoodsId: String?,
    var orderId: Int?,
    var orderSn: String?,
    var picInfoList: List<String>?,
    var reasonId: Int?,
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
    var storeName: String?,
    var sellerAddress: SellerAddressBean?,
    var orderGoodsList: List<OrderGoodsListBean>?
)
