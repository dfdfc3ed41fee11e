/*
 * One page of FansListBean items with paging flags, endRow and total, all nullable.
 */
package uni.star.simple.net.bean

class FansBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<FansListBean>?,
    var total: Int?
)
