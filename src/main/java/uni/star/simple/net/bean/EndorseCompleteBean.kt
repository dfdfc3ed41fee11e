/*
 * Holds a member's avatar, nickname and time as nullable strings; not Serializable.
 */
package uni.star.simple.net.bean

class EndorseCompleteBean (
    var memberAvatar: String?,
    var memberNickname: String?,
    var addTime: String?

)
