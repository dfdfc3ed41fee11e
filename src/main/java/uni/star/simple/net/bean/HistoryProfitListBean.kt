/*
 * Holds one profit row; every value, counts included, arrives as a nullable string.
 */
package uni.star.simple.net.bean

class HistoryProfitListBean(
    var day: String?,
    var estimationEarnings: String?,
    var month: String?,
    var toDayOrderCount: String?,
    var orderCount: String?,
)
