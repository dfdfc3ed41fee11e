/*
 * Six String amounts for xuanshang and xuanshang award, each split into today, month and total.
 */
package uni.star.simple.net.bean

class TaskProfitBean(
    var xuanshangAwardMonth: String?,
    var xuanshangAwardToDay: String?,
    var xuanshangAwardTotal: String?,
    var xuanshangMonth: String?,
    var xuanshangToday: String?,
    var xuanshangTotal: String?
) {
}
