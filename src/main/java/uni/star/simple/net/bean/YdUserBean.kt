/*
 * Holds one member's profile and counts as nullable vars, and Serializable lets the whole object
 * go through Java serialization.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Counts such as fansNum and buyerNum are Strings, while endorseLevel is the only Int.
 */
class YdUserBean(
        var buyerNum: String?,
        var endorseLevel: Int?,
        var endorseNum: String?,
        var memberAvatar: String?,
        var memberId: String?,
        var memberNickname: String?,
        var wechatAccount: String?,
        var endorseNo: String?,
        var fansNum: String?,
        var settlementMoney: String?,
        var endorseNoTime: String?,
        var brandLogo: String?): Serializable
