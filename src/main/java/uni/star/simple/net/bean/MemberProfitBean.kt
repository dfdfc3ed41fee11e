/*
 * Six member balance and earnings figures, all held as nullable Strings, so any arithmetic needs
 * parsing first.
 */
package uni.star.simple.net.bean

class MemberProfitBean(
    var availablePredeposit: String?,
    var cumulativeDeduction: String?,
    var currPointsToStarBean: String?,
    var memberPoints: String?,
    var selfEarn: String?,
    var selfSave: String?
)
