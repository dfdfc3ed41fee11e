/*
 * Holds one page of live-room rows, using the same paging fields as HistoryProfitBean.
 */
package uni.star.simple.net.bean

class HomeLiveRoomBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<HomeLiveRoomListBean>?,
    var total: Int?,
)
