/*
 * Groups member activity counts for today, yesterday and the month with a nullable list of
 * RoleOfStatisticalListBean entries.
 */
package uni.star.simple.net.bean

class TeamMemberConditionVoBean(
    var monthStarsky: String?,
    var todayActive: String?,
    var todayStarsky: String?,
    var video: String?,
    var yesterdayStarsky: String?,
    var roleOfStatisticalList: List<RoleOfStatisticalListBean>?

)
