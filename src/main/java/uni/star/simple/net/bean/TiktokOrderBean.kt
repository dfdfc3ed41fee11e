/*
 * Holds one page of order entries with paging flags and a total; every field is nullable.
 */
package uni.star.simple.net.bean

class TiktokOrderBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<TiktokOrderListBean>?,
    var total: Int?
)
