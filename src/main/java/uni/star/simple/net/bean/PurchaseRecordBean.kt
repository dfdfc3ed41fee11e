/*
 * Holds one page of PurchaseRecordListBean entries with nullable paging flags and a total.
 */
package uni.star.simple.net.bean

class PurchaseRecordBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<PurchaseRecordListBean>?,
    var total: Int?
)
