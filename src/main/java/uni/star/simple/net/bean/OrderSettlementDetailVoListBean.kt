/*
 * Has the same paging shape as OrderSettlementDetailBean, but its list holds
 * OrderSettlementDetailVoBean rows instead of OrderSettlementListBean.
 */
package uni.star.simple.net.bean

class OrderSettlementDetailVoListBean(
        var endRow: Int?,
        var hasNextPage: Boolean?,
        var hasPreviousPage: Boolean?,
        var isFirstPage: Boolean?,
        var isLastPage: Boolean?,
        var list: List<OrderSettlementDetailVoBean>?,
        var total: Int?
)
