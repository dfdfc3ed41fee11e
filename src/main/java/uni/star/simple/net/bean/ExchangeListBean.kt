/*
 * Holds one order's fields in mutable nullable properties; ExchangeOrderListBean gathers these in
 * orderList, each with its own goodsList.
 */
package uni.star.simple.net.bean

/**
 * Not a data class, so equality is by reference; amounts and times are strings, state fields Int.
 */
class ExchangeListBean(
    var addTime: String?,
    var goodsAmount: String?,
    var lastTakeTime: String?,
    var lockState: Int?,
    var orderAmount: String?,
    var orderPoints: String?,
    var finnshedTime: String?,
    var orderSn: String?,
    var orderState: Int?,
    var paySn: String?,
    var paymentCode: String?,
    var shipmentsTime: String?,
    var paymentName: String?,
    var paymentTime: String?,
    var refundState: Int?,
    var remarks: String?,
    var shippingCode: String?,
    var shippingFee: String?,
    var storeId: String?,
    var storeName: String?,
    var takeTime: String?,
    var totalNum: Int?,
    var xbOrderType: String?,
    var goodsList: MutableList<ExChangeGoodsBean>?
)
