/*
 * Holds one page of SupplyChainListBean entries with paging flags, end row and overall total.
 */
package uni.star.simple.net.bean

class SupplyChainBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<SupplyChainListBean>?,
    var total: Int?
)
