package uni.star.simple.net.bean

/**
 *
 * @description：关注直播间列表
 */

class FollowLiveRoomListBean(
    var liveState: Int?,
    var liveStoreId: Int?,
    var storeCover: String?,
    var storeLogo: String?,
    var liveStartTime: Long?,
    var liveEndTime: Long?,
    var storeName: String?,
    var viewers: Int?
)
