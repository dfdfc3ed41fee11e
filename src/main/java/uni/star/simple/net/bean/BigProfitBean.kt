/*
 * Carries estimated and received amounts with order counts for today, this month and last month.
 */
package uni.star.simple.net.bean

/**
 * Every figure, counts included, is a nullable String, so callers must parse and null-check it.
 */
class BigProfitBean(
        /* 本月预估伴粒*/
        var currMonthEstimation: String?,
        /*本月订单数，*/
        var currMonthOrderCount: String?,
        /*本月到账伴粒*/
        var currMonthReceived: String?,
        /*今日预估*/
        var toDayEstimation: String?,
        /*今日订单数*/
        var toDayOrderCount: String?,
        /*上月到账伴粒*/
        var upMonthReceived: String?
)
