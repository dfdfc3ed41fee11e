package uni.star.simple.net.bean

//视频带货
class VideoProductBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<VideoProductListBean>?,

    var total: Int?
) {
}
