package uni.star.simple.net.bean

//获取余额账单
class PdLogBean(
    var endRow: Int?,
    var hasNextPage: Boolean?,
    var hasPreviousPage: Boolean?,
    var isFirstPage: Boolean?,
    var isLastPage: Boolean?,
    var list: List<PdLogListBean>?,
    var total: Int?
)
