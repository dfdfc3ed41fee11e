package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * Here id is a string, unlike the integer ids in the room beans.
 */
class LiveVideoDetailBean(
    @Nullable var createtime: String?,//添加时间
    @Nullable var id: String?,
    @Nullable var liveHeader: String?, //直播主名称
    @Nullable var liveSource: Int?, // 1 淘宝 2 抖音 3 自播
    @Nullable var playCover: String?,//播放封面
    @Nullable var playName: String?,//播放名称
    @Nullable var videoLink: String?, //视频链接
    @Nullable var viewers: Int?, //直播人数
)
