/*
 * A single settlement detail row holding order, goods, money and timing fields. Here createtime
 * and paymentTime are Long values, while OrderSettlementListBean keeps paymentTime as a String.
 */
package uni.star.simple.net.bean

class OrderSettlementDetailVoBean(
        var addTime: String?,
        var goodsImage: String?,
        var goodsName: String?,
        var title: String?,
        var money: String?,
        var moneyStatus: Int?,
        var month: String?,
        var createtime: Long?,
        var orderAmount: String?,
        var orderSn: String?,
        var paymentTime: Long?,
        var source: Int?,
        var accountTime: String?,
        var ranteType: Int?
)
