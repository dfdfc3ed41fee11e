/*
 * Holds seven nullable String figures with nothing numeric, so any sum or comparison needs a null
 * check and parsing first.
 */
package uni.star.simple.net.bean

class XingbooProfitBean(
        var currMonthTeamEstimate: String?,
        var currMonthTeamGmv: String?,
        var currMonthTeamReceived: String?,
        var teamOrderSettlementGmv: String?,
        var teamOrderTotalGmv: String?,
        var upMonthTeamGmv: String?,
        var upMonthTeamReceived: String?)
