/*
 * Holds one followed live room record.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * Only focusOnTime is numeric; the id, points and name are strings.
 */
class LiveRoomFollowHistoryListBean(
    @Nullable var focusOnTime: Long?,//关注时间，时间戳
    @Nullable var followTheLiveStudioId: String?,//关注直播间id
    @Nullable var integral: String?,//积分,空即正主
    @Nullable var name: String?//直播间名称，空即正主
)
