package uni.star.simple.net.bean

/**
 * Holds a binding's identification and tripartiteType along with the member's avatar and nickname.
 */
class ThreeBindBean(
    var identification: String?,
    var tripartiteType: String?,
    var memberAvatar: String?,
    var memberNickname: String?
)
