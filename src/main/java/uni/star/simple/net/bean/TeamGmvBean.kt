/*
 * Holds team GMV, received and estimate amounts for the current month, the previous month and
 * overall totals, all as nullable text.
 */
package uni.star.simple.net.bean

class TeamGmvBean(
        var currMonthTeamEstimate: String?,
        var currMonthTeamGmv: String?,
        var currMonthTeamReceived: String?,
        var gmvTotal: String?,
        var teamReceivedTotal: String?,
        var upMonthTeamGmv: String?,
        var upMonthTeamReceived: String?
)
