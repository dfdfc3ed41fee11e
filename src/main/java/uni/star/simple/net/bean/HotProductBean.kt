/*
 * Wraps one page of HotProductListBean items with nullable paging flags and a total count.
 */
package uni.star.simple.net.bean

class HotProductBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<HotProductListBean>?,
    var total: Int?
)
