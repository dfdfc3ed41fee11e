/*
 * One purchase record: times, amount, image, name and identifiers are nullable strings, while
 * orderState and receivingType are nullable integers.
 */
package uni.star.simple.net.bean

class PurchaseRecordListBean(
    var addTime: String?,
    var finnshedTime: String?,
    var goodsImage: String?,
    var goodsName: String?,
    var id: String?,
    var orderAmount: String?,
    var orderSn: String?,
    var orderState: Int?,
    var paySn: String?,
    var paymentTime: String?,
    var receivingType: Int?,
    var shipmentsTime: String?,
    var sn: String?
)
