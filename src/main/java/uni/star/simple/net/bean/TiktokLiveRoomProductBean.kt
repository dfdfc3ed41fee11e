/*
 * Holds one page of live-room products with paging flags, a total count and lastId; every field is
 * nullable.
 */
package uni.star.simple.net.bean

class TiktokLiveRoomProductBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<TiktokLiveRoomProductListBean>?,
    var total: Int?,
    var lastId: Int?
)
