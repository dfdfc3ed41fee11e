/*
 * Wraps a page of VideoSettlementHistoryBean entries with paging flags and a total; every field is
 * nullable, so callers must check each before use.
 */
package uni.star.simple.net.bean

class VideoSettlementHistoryListBean(endRow: Int?, hasNextPage: Boolean?, hasPreviousPage: Boolean?, isFirstPage: Boolean?, isLastPage: Boolean?, list: MutableList<VideoSettlementHistoryBean>?, total: Int?) {

    var endRow = endRow
    var hasNextPage = hasNextPage
    var hasPreviousPage = hasPreviousPage
    var isFirstPage = isFirstPage
    var isLastPage = isLastPage
    var list = list
    var total = total
}
