/*
 * Holds one page of fans' orders with paging flags and totals.
 */
package uni.star.simple.net.bean

/**
 * All fields are nullable, so callers must handle missing paging data.
 */
class FansOrderBean (
        var endRow: Int?,
        var hasNextPage: Boolean?,
        var hasPreviousPage: Boolean?,
        var isFirstPage: Boolean?,
        var isLastPage: Boolean?,
        var list: List<FansOrderListBean>?,
        var total: Int?
){
}
