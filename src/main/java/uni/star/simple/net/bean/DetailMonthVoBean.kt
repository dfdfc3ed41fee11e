/*
 * Holds a month label with three money amounts, each kept as a nullable String.
 */
package uni.star.simple.net.bean

class DetailMonthVoBean(
        var month: String?,
        var settlementMoney: String?,
        var immediatelyMoney: String?,
        var loseEfficacyMoney: String?
)
