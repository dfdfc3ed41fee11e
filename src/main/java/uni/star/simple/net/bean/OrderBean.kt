/*
 * Wraps one page of OrderListBean items with paging flags and a total count, all nullable.
 */
package uni.star.simple.net.bean

class OrderBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<OrderListBean>?,
    var total: Int?
)
