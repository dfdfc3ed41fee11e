/*
 * Tuijian figures as nullable strings: people and shop counts for today, month and total, their
 * awards for today and month, plus one award total.
 */
package uni.star.simple.net.bean

class RecommendProfitBean(
    var tuijianAwardTotal: String?,
    var tuijianPeopleAwardMonth: String?,
    var tuijianPeopleAwardToday: String?,
    var tuijianPeopleMonth: String?,
    var tuijianPeopleToday: String?,
    var tuijianPeopleTotal: String?,
    var tuijianShopAwardMonth: String?,
    var tuijianShopAwardToday: String?,
    var tuijianShopMonth: String?,
    var tuijianShopToday: String?,
    var tuijianShopTotal: String?
)
