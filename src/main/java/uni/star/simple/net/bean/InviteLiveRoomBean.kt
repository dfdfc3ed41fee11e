/*
 * Holds one page of InviteLiveRoomListBean entries, with paging flags and a total count.
 */
package uni.star.simple.net.bean

class InviteLiveRoomBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<InviteLiveRoomListBean>?,
    var total: Int?
)
