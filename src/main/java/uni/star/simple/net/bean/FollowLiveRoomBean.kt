package uni.star.simple.net.bean

/**
 *
 * @description：关注直播间
 */

class FollowLiveRoomBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<FollowLiveRoomListBean>?,
    var total: Int?
)
