/*
 * Holds a member's id, name, avatar, level, regions and account, plus the counters kt_count,
 * ct_count and my_ct.
 */
package uni.star.simple.net.bean

class RegimentDetailBean(
    var member_id: String?,
    var member_nickname: String?,
    var member_code: String?,
    var member_avatar: String?,
    var level: Int?,
    var region: String?,
    var join_region: String?,
    var wx_account: String?,
    var kt_count: Int?,
    var ct_count: Int?,
    var my_ct: Int?,
)
