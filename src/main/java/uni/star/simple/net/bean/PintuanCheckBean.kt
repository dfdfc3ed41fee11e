/*
 * Holds the details of one group buy as plain mutable properties with no logic of its own; every
 * field is nullable, so readers must handle any value being absent.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Prices, counts and the end time are kept as strings, while pintuan_status and min_limit_number
 * are Int; Java serialization also writes tuan_user_info, which works only if its PintuanUserBean
 * elements are serializable.
 */
class PintuanCheckBean(

    var tz_member_id : String?,
    var pintuan_name : String?,
    var pintuan_slog : String?,
    var pintuan_goods_name : String?,
    var pintuan_image : String?,
    var pintuan_goods_price : String?,
    var pintuan_price : String?,
    var pintuangroup_id : String?,
    var goods_marketprice : String?,
    var total_tuxedo_num : String?,
    var pintuangroup_endtime : String?,
    var pintuangroup_limit_number : String?,
    var pintuan_status : Int?,
    var pintuan_status_text : String?,
    var residue_pt_num : String?,
    var is_gain_jindou : String?,//我是否领取了金豆
    var jindou_num : String?,//待领取的金豆
    var estimate_earn : String?,
    var estimate_save : String?,
    var pintuan_id : String?,
    var pintuan_goods_id : String?,
    var order_starbean : String?,
    var pintuanorder_id : String?,
    var pintuan_is_winning : String?,
    var view_num : String?,
    var pintuangroup_remark : String?,
    var min_limit_number : Int?,//最低成团人数
    var goods_body : String?,
    var tuan_user_info : MutableList<PintuanUserBean>?,//拼单用户

    var goodsvideo_name : String?,

) : Serializable
