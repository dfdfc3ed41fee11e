/*
 * Wraps ExchangeListBean orders with shared payment, receiver, amount and time fields, all
 * nullable and mutable.
 */
package uni.star.simple.net.bean

/**
 * No parameter has a default, so every argument must be passed, even if null.
 */
class ExchangeOrderListBean(
    var addTime: String?,
    var apiPaystate: Int?,
    var endTime: String?,
    var goodsAmount: String?,
    var orderAmount: String?,
    var orderList: MutableList<ExchangeListBean>?,
    var orderPoints: String?,
    var paySn: String?,
    var paymentCode: String?,
    var paymentName: String?,
    var paymentTime: String?,
    var receiverAddress: String?,
    var receiverEare: String?,
    var receiverMobile: String?,
    var receiverName: String?,
    var shippingFee: String?,
    var totalNum: Int?,
    var shippingTime: String?,
    var finnshedTime: String?
)
