/*
 * Carries one group started by a leader, with the leader's account, nickname, level and avatar, as
 * nullable mutable properties.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Counts such as joined, surplus and view_num are Int here, unlike the limit number and end time,
 * which stay strings.
 */
class PintuanHeadBean(

    var pintuangroup_id : String?,
    var pintuangroup_endtime : String?,
    var pintuan_id : String?,
    var pintuangroup_limit_number : String?,
    var pintuangroup_joined : Int?,
    var pintuangroup_headid : String?,
    var pintuangroup_state : Int?,
    var member_name : String?,//  团长账号
    var member_nickname : String?,//    昵称
    var level : Int?,//  级别
    var join_region : Int?,
    var view_num : Int?,
    var pintuangroup_remark : String?,
    var pintuangroup_state_text : String?,
    var pintuangroup_surplus : Int?,//剩余参团数
    var member_avatar : String?,//团长头像
    var pintuan_price : String?,
    var min_limit_number : Int?,//拼团最低人数
    var level_text : String?,
    var is_accession : Int?,//能否加入

) : Serializable
