/*
 * Holds one page of point exchange records together with its paging flags and total.
 */
package uni.star.simple.net.bean

/**
 * Every paging flag is a nullable Boolean, so a check such as hasNextPage needs an explicit ==
 * true.
 */
class PointExchangeStarRecordBean(
        var endRow: Int?,
        var hasNextPage: Boolean?,
        var hasPreviousPage: Boolean?,
        var isFirstPage: Boolean?,
        var isLastPage: Boolean?,
        var list: List<PointExchangeStarRecordListBean>?,
        var total: Int?
)
