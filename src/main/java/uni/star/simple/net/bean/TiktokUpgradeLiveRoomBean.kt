/*
 * Holds one page of TiktokLiveRoomDetailBean items plus paging flags and a total, all nullable.
 */
package uni.star.simple.net.bean

class TiktokUpgradeLiveRoomBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<TiktokLiveRoomDetailBean>?,
    var total: Int?
) {
}
