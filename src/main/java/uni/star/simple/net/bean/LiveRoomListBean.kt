package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * Start and end times arrive as strings, so convert them before comparing; liveState and
 * liveSource are integer codes.
 */
class LiveRoomListBean(
    @Nullable var id: Int?,//抖音直播间事件
    @Nullable var liveBackground: String?,//直播背景图
    @Nullable var liveCover: String?,//直播封面
    @Nullable var liveEndTime: String?,//直播结束时间
    @Nullable var liveHeader: String?,//直播主名称
    @Nullable var liveName: String?,//直播标题
    @Nullable var liveSharePoster: String?,//直播分享海报
    @Nullable var liveSource: Int?,//1 淘宝 2 抖音小店 3 自播 4 购物功能
    @Nullable var liveStartTime: String?,//直播开始时间 时间戳
    @Nullable var liveState: Int?,//0 未开播 可供分享邀请 1 直播中 2 暂停直播 抖音小店自播主动点击暂停
    @Nullable var liveStoreId: Int?,//直播店铺id
    @Nullable var viewers: Int?, //直播人数
    @Nullable var storeLogo: String?,
    @Nullable var storeName: String?,
)
