/*
 * One settlement row with order, goods and money fields, all nullable, plus an optional nested
 * DetailMonthVoBean. In this class paymentTime is a String, not a Long.
 */
package uni.star.simple.net.bean

class OrderSettlementListBean(
        var addTime: String?,
        var month: String?,
        var orderSn: String?,
        var paymentTime: String?,
        var orderAmount: String?,
        var money: String?,
        var moneyStatus: Int?,
        var goodsImage: String?,
        var goodsName: String?,
        var detailMonthVo: DetailMonthVoBean?
)
