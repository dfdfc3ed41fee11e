/*
 * Describes a TikTok live room by its id, name, introduction, jump address, avatar, openid, audit
 * status and reason.
 */
package uni.star.simple.net.bean

/**
 * auditStatus and id are nullable Ints, and every other field is nullable text.
 */
class TiktokLiveRoomBean(
    var auditStatus: Int?,
    var id: Int?,
    var introductionToLiveBroadca: String?,
    var jumpAddressOfLiveBroadca: String?,
    var nameOfLiveBroadcastingRo: String?,
    var reason: String?,
    var studioAvatar: String?,
    var tiktokOpenid: String?
)
