/*
 * Holds one page of follow-history entries, paging flags and a total.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * Every field and each list element may be null.
 */
class LiveRoomFollowHistoryBean(
    @Nullable var endRow: Int?,

    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<LiveRoomFollowHistoryListBean?>?,
    @Nullable var total: Int?,
)
