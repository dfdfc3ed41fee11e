/*
 * A page of MessageItemBean entries with paging flags and row counts; the list and each flag may
 * be null.
 */
package uni.star.simple.net.bean

class MessageListBea(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: MutableList<MessageItemBean>?,
    var total: Int?
)
