/*
 * Holds member totals, direct and indirect counts, and increases for today, yesterday, this month
 * and last month.
 */
package uni.star.simple.net.bean

class TeamMemberStatisticsVoBean(
    var direct: String?,
    var indirect: String?,
    var memberSum: String?,
    var monthIncrease: String?,
    var todayIncrease: String?,
    var upMonthIncrease: String?,
    var yesterdayIncrease: String?
)
