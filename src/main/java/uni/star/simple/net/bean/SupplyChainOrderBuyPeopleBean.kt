/*
 * Wraps one page of SupplyChainOrderBuyPeopleListBean rows with the same paging flags, end row and
 * total count.
 */
package uni.star.simple.net.bean

class SupplyChainOrderBuyPeopleBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<SupplyChainOrderBuyPeopleListBean>?,
    var total: Int?
) {
}
