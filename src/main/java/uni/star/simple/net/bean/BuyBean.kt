/*
 * Records one meal purchase with its price and its pay, start and expiry times.
 */
package uni.star.simple.net.bean

class BuyBean(
        var expireTime: String?,
        var id: String?,
        var mealId: String?,
        var mealName: String?,
        var mealPrice: String?,
        var payTime: String?,
        var startTime: String?
)
