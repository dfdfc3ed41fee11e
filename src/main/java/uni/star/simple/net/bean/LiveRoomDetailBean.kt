package uni.star.simple.net.bean

import java.io.Serializable

/**
 * @Description    直播间详情
 */
class LiveRoomDetailBean(
    var id: Int?,
    var liveName: String?,
    var viewers: Int?,
    var liveHeader: String?,
    var liveBackground: String?,
    var liveCover: String?,
    var liveSharePoster: String?,
    var liveState: Int?,
    var liveStartTime: Long?,
    var liveEndTime: Long?,
    var liveSource: Int?,
    var liveStoreId: Int?,
    var liveStoreName: String?,
    var liveVideoId: Int?,
    var storeLogo: String?,
    var storeName: String?,
    var isLiveFollow: Int?,
    var tiktokRoomLink: String?,
    var tiktokRoomPass: String?,
) : Serializable
