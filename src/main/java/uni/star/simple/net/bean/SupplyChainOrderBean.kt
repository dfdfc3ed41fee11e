/*
 * Wraps one page of SupplyChainOrderListBean rows with paging flags, end row and total.
 */
package uni.star.simple.net.bean

class SupplyChainOrderBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<SupplyChainOrderListBean>?,
    var total: Int?
) {


}
