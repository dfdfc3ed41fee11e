/*
 * Holds order counts and received or estimated amounts for today, the current month and the
 * previous month.
 */
package uni.star.simple.net.bean

class TeamHeadProfitBean(
        var currMonthOrderCount: String?,
        var currMonthReceived: String?,
        var toDayOrderCount: String?,
        var toDayReceived: String?,
        var upMonthReceived: String?,
        var currMonthEstimate : String?
)
