/*
 * Holds one page of BigProductListBean results plus paging flags, endRow and total.
 */
package uni.star.simple.net.bean

class BigProductBean(
        var endRow: Int?,
        var hasNextPage: Boolean?,
        var hasPreviousPage: Boolean?,
        var isFirstPage: Boolean?,
        var isLastPage: Boolean?,
        var list: List<BigProductListBean>?,
        var total: Int?
)
