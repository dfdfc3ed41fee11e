package uni.star.simple.net.bean

/**
 *
 * @description：粉丝统计
 *
 */

/**
 *    @param: sevenDaysNum 7天 总粉丝
 *    @param: thirtyDaysNum 30天 总粉丝
 *    @param: toDayNum 今日粉丝
 *    @param: totalFansNum 总粉丝
 */
class FansStatisticalBean(
    var sevenDaysNum: String? = "",
    var thirtyDaysNum: String? = "",
    var toDayNum: String? = "",
    var totalFansNum: String? = ""
)
