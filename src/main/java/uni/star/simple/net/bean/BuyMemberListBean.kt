/*
 * Carries a member's avatar and nickname, and is Serializable for Java serialization.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class BuyMemberListBean(
        /*头像*/
        var memberAvatar: String?,
        /*昵称*/
        var memberNickname: String?
) : Serializable
