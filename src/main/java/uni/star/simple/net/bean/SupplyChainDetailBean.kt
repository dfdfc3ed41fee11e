/*
 * Carries one supply chain product's details as nullable properties, so callers must handle any
 * missing value.
 */
package uni.star.simple.net.bean

/**
 * The check-prefixed fields form their own group with separate start and end times, and each check
 * count or amount has a Sub counterpart.
 */
class SupplyChainDetailBean(
    var applyStatus: Int?,
    var couponPrice: Double?,
    var cover: String?,
    var endTime: String?,
    var orderNum: Int?,
    var orderSettleNum: Int?,
    var orderTotalNum: Int?,
    var price: Double?,
    var productId: String?,
    var startTime: String?,
    var title: String?,
    var source: String?,
    var orderPayAmount: Double?, // 正结结算
    var totalPayAmount: Double?, // 累结结算

    var checkStartTime: String?,
    var checkEndTime: String?,
    var checkTotalOrderNum: Int?,
    var checkTotalOrderNumSub: Int?,
    var checkOrderCompleteNum: Int?,
    var checkOrderCompleteNumSub: Int?,
    var checkTotalMoney: Double?,
    var checkTotalMoneySub: Double?
)
