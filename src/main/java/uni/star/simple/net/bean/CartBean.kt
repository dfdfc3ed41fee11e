/*
 * Wraps one page of CartListBean items with the paging fields of BuyListBean, all nullable.
 */
package uni.star.simple.net.bean

class CartBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<CartListBean>?,
    var total: Int?
)
