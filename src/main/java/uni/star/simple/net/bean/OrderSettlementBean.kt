/*
 * Settlement totals stored as nullable strings. Each one defaults to an empty string, so Kotlin
 * also generates a no-argument constructor for this class.
 */
package uni.star.simple.net.bean

class OrderSettlementBean(
        var currMonthEstimation: String? = "",
        var toDayEstimation: String? = "",
        var totalReceived: String? = "",
        var upMonthEstimation: String? = "",
        var upMonthReceived: String? = ""
)
