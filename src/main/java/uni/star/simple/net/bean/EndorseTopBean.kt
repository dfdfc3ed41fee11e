/*
 * Wraps a nullable list of EndorseTopListBean entries and repeats those entries' six String fields
 * at top level.
 */
package uni.star.simple.net.bean

class EndorseTopBean(
    var list: List<EndorseTopListBean>?,
    var buyerNum: String?,
    var memberAvatar: String?,
    var memberId: String?,
    var memberNickname: String?,
    var moneySum: String?,
    var top: String?
)
