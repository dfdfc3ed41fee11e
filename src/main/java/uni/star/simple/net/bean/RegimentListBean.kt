/*
 * Describes one item of RegimentBean.data: goods name, image and prices, limit, joined and
 * participant counts, a state given both as an Int code and as text, a member's profile, and a
 * list of PintuanUserBean users.
 */
package uni.star.simple.net.bean

/**
 * Counts differ in type: participate_num is a String while pintuangroup_joined is an Int.
 */
class RegimentListBean(
    var pintuan_goods_id: String?,
    var pintuan_goods_name: String?,
    var pintuan_image: String?,
    var pintuan_goods_price: String?,
    var pintuangroup_id: String?,
    var pintuan_id: String?,
    var pintuangroup_limit_number: Int?,
    var participate_num: String?,
    var pintuangroup_joined: Int?,
    var pintuangroup_headid: String?,
    var pintuangroup_state: Int?,
    var member_name: String?,
    var member_nickname: String?,
    var member_avatar: String?,
    var level: Int?,
    var join_region: String?,
    var pintuangroup_state_text: String?,
    var pintuangroup_surplus: String?,
    var pintuangroup_avatar: String?,
    var pintuan_price: String?,
    var level_text: String?,
    var pintuangroup_endtime: String?,
    var is_accession: Int?,
    var view_num: Int?,
    var pintuangroup_remark: String?,
    var min_limit_number: Int?,
    var pintuan_now_state: Int?,
    var tuan_user_info : List<PintuanUserBean>?,
)
