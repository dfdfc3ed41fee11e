/*
 * Wraps one page of MyRecommendListBean items with paging flags and a total count, all nullable.
 */
package uni.star.simple.net.bean

class MyRecommendBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<MyRecommendListBean>?,
    var total: Int?
)
