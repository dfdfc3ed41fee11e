/*
 * Holds wallet figures; availablePredeposit is a nullable Double, while memberPoints and the day
 * and month estimations stay nullable Strings.
 */
package uni.star.simple.net.bean

class WalletBean(availablePredeposit: Double?, currMonthEstimation: String?, memberPoints: String?, toDayEstimation: String?, upMonthEstimation: String?) {


    var availablePredeposit = availablePredeposit
    var currMonthEstimation = currMonthEstimation
    var memberPoints = memberPoints
    var toDayEstimation = toDayEstimation
    var upMonthEstimation = upMonthEstimation
}
