/*
 * A plain mutable holder for one invite entry, where every field is nullable.
 */
package uni.star.simple.net.bean

class InviteLiveRoomListBean(
    var createtime: Long?,
    var member_name: String?,
    var nameOfLiveBroadcastingRo: String?
)
