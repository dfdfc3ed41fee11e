/*
 * Holds a set of nullable video profit figures passed in through the constructor; each is copied
 * into a mutable property of the same name so it can be read or replaced later.
 */
package uni.star.simple.net.bean

class VideoProfitBean(currMonthLgAvAmount: String?, currMonthQualifiedVideoCount: String?, currMonthReleaseVideoCount: String?, lgAvAmount: String?, qualifiedVideoCount: String?, releaseVideoCount: String?, toDayReleaseVideoCount: String?, vitiktokdataStatus: Int?, yesterdayLgAvAmount: String?, yesterdayQualifiedVideoCount: String?,levelType:Int?,awardendTime:Long?,lossAmount:String?) {


    var currMonthLgAvAmount = currMonthLgAvAmount
    var currMonthQualifiedVideoCount = currMonthQualifiedVideoCount
    var currMonthReleaseVideoCount = currMonthReleaseVideoCount
    var lgAvAmount = lgAvAmount
    var qualifiedVideoCount = qualifiedVideoCount
    var releaseVideoCount = releaseVideoCount
    var toDayReleaseVideoCount = toDayReleaseVideoCount
    var vitiktokdataStatus = vitiktokdataStatus
    var yesterdayLgAvAmount = yesterdayLgAvAmount
    var yesterdayQualifiedVideoCount = yesterdayQualifiedVideoCount
    var levelType = levelType
    /**
     * awardendTime is a nullable Long, unlike the String counts and amounts; the class does no
     * conversion of its own.
     */
    var awardendTime = awardendTime
    var lossAmount = lossAmount
}
