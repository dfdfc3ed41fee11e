/*
 * Holds one page of history profit rows with paging flags and totals.
 */
package uni.star.simple.net.bean

class HistoryProfitBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<HistoryProfitListBean>?,
    var total: Int?,
)
