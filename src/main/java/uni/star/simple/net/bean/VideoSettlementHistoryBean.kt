/*
 * One settlement history entry; day, month, earnings and order count are all nullable Strings.
 */
package uni.star.simple.net.bean

class VideoSettlementHistoryBean(day: String?, estimationEarnings: String?, month: String?, orderCount: String?) {
    var day = day
    var estimationEarnings = estimationEarnings
    var month = month
    var orderCount = orderCount
}
