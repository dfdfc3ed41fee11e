/*
 * Groups String figures and a nested TeamGmvBean, any of which, including the nested bean, may be
 * null.
 */
package uni.star.simple.net.bean

class XingStarProfitBean(
        var currMonthEstimate: String?,
        var currMonthReceived: String?,
        var toDayEstimate: String?,
        var upMonthReceived: String?,
        var yesterdayEstimate: String?,
        var teamGmvVo: TeamGmvBean?)
