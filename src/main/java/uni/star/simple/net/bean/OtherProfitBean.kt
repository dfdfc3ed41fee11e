/*
 * Carries today's and monthly order counts and received amounts, all kept as nullable text.
 */
package uni.star.simple.net.bean

class OtherProfitBean(
    var currMonthOrderCount:String?,
    var currMonthReceived:String?,
    var toDayOrderCount:String?,
    var toDayReceived:String?,
    var upMonthReceived:String?,
    var currMonthEstimate:String?
)
