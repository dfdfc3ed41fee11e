package uni.star.simple.net.bean

// 利润总览
class ProfitTotalBean(
    var availablePredeposit: Double?,
    var totalAmount: Double?
)
