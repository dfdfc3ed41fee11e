/*
 * One list entry of EndorseTopBean, where every field is a nullable String.
 */
package uni.star.simple.net.bean

class EndorseTopListBean(
    var buyerNum: String?,
    var memberAvatar: String?,
    var memberId: String?,
    var memberNickname: String?,
    var moneySum: String?,
    var top: String?
)
