/*
 * One meal entry, with name, price and day as Strings and a nullable Boolean check flag.
 */
package uni.star.simple.net.bean

class MealBean(
    var id: String?,
    var isRecommend: Int?,
    var mealName: String?,
    var mealPrice: String?,
    var check: Boolean?,
    var day: String?,
)
