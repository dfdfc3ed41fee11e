/*
 * One page of OrderSettlementListBean rows, with paging flags, an end row and a total count. Every
 * field is nullable.
 */
package uni.star.simple.net.bean

class OrderSettlementDetailBean(
        var endRow: Int?,
        var hasNextPage: Boolean?,
        var hasPreviousPage: Boolean?,
        var isFirstPage: Boolean?,
        var isLastPage: Boolean?,
        var list: List<OrderSettlementListBean>?,
        var total: Int?
)
