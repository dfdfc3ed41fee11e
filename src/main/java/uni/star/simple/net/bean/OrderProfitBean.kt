/*
 * Carries profit figures for today, the current month and the previous month, plus a total
 * received. Every figure is kept as a nullable string rather than a number.
 */
package uni.star.simple.net.bean

class OrderProfitBean(
        var currMonthEstimation: String?,
        var currMonthOrderCount: String?,
        var currMonthReceived: String?,
        var toDayEstimation: String?,
        var toDayOrderCount: String?,
        var totalReceived: String?,
        var upMonthReceived: String?
)
