/*
 * Holds one page of LiveRoomListBean entries, with paging flags and a total count.
 */
package uni.star.simple.net.bean

class LiveRoomBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<LiveRoomListBean>?,
    var total: Int?
)
