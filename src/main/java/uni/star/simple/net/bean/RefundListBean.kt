/*
 * Holds one page of RefundBean entries, shaped like PurchaseRecordBean with paging flags and a
 * total.
 */
package uni.star.simple.net.bean

class RefundListBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<RefundBean>?,
    var total: Int?
)
