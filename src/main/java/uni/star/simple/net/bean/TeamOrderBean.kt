/*
 * Holds team order and earnings figures: money amounts, per-level counts, order totals, and
 * estimated or accumulated earnings for this and last month.
 */
package uni.star.simple.net.bean

/**
 * None of the fourteen constructor parameters has a default, so a caller must pass each one, even
 * as null. Every value is a String, so it must be parsed before any arithmetic.
 */
class TeamOrderBean(var amountOfMoney: String?,
                    var cumulativeAccountEarnings: String?,
                    var estimateEarnings: String?,
                    var level1Num: String?,
                    var level3Num: String?,
                    var level4Num: String?,
                    var level5Num: String?,
                    var methodAmountOfMoney: String?,
                    var monthCumulativeAccountEarnings: String?,
                    var starsOrderNum: String?,
                    var thirdPartyOrderNum: String?,
                    var totalNum: String?,
                    var totalOrderNum: String?,
                    var upMonthEstimateEarnings: String?)
