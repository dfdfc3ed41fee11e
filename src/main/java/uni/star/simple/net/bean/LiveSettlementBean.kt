/*
 * Holds a live room's review status, rejection reason and profile details.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * All seven fields are nullable, so a missing status or reason reads as null.
 */
class LiveSettlementBean(
    @Nullable var auditStatus: Int?,//审核状态  0不显示  1审核中 2已开通
    @Nullable var id: Int?,
    @Nullable var jumpAddressOfLiveBroadca: String?,//直播间跳转地址
    @Nullable var introductionToLiveBroadca: String?,
    @Nullable var nameOfLiveBroadcastingRo: String?,//名称
    @Nullable var reason: String?, //审核不通过原因
    @Nullable var studioAvatar: String?,//头像
)
