/*
 * One page of XingStarItemBean entries with paging flags, where the list and every flag may be
 * null.
 */
package uni.star.simple.net.bean

class XingStarListBean(
        var endRow: Int?,
        var hasNextPage: Boolean?,
        var hasPreviousPage: Boolean?,
        var isFirstPage: Boolean?,
        var isLastPage: Boolean?,
        var list: List<XingStarItemBean>?,
        var total: Int?)
