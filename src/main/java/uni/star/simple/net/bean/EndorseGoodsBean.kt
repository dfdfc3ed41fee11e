/*
 * Wraps one page of EndorseGoodsListBean items with paging flags, end row and total count, all
 * nullable.
 */
package uni.star.simple.net.bean

class EndorseGoodsBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<EndorseGoodsListBean>?,
    var total: Int?
)
