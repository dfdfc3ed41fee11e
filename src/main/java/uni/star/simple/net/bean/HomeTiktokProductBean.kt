/*
 * Wraps one page of HomeTiktokProductListBean items with nullable paging flags, a total and
 * lastId.
 */
package uni.star.simple.net.bean

class HomeTiktokProductBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<HomeTiktokProductListBean>?,
    var total: Int?,
    var lastId: Int?
)
