/*
 * Holds one member's profile, level and amount data in nullable mutable properties, null when
 * absent; implementing Serializable lets an instance go through Java serialization whole.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class UserBean(

    var level: Int?,
    var memberAvatar: String?,
    var memberBirthday: String?,
    var memberCode: String?,
    var memberId: Int?,
    var memberMobile: String?,
    var memberName: String?,//姓名
    var memberNickname: String?,
    var memberSex: Int?,
    var parentTeamId: Int?,
    var uid: String?,
    var memberAddtime: Int?,

    var starLevel: Int?,
    var joinRegion: Int?,//会员所在地区id
    var baoPin: Int?,//保品金额
    var endorse: Int?//代言金额
) : Serializable {


}
