/*
 * Wraps one page of BuyBean results with page flags, endRow and total, all nullable.
 */
package uni.star.simple.net.bean

class BuyListBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<BuyBean>?,
    var total: Int?
)
