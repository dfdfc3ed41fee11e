/*
 * Holds one pintuan record as nullable, mutable properties with no logic of its own.
 */
package uni.star.simple.net.bean

/**
 * Not a data class, so equality is by reference; counts are Int while prices, times and
 * residue_pt_num stay String.
 */
class MyPintuanListBean(
    var pintuan_goods_name: String?,
    var pintuan_image: String?,
    var pintuan_goods_price: String?,
    var pintuan_price: String?,
    var pintuangroup_limit_number: Int?,
    var pintuangroup_joined: Int?,
    var residue_pt_num: String?,
    var pintuangroup_endtime: String?,
    var pintuanorder_isfirst: Int?,
    var pintuan_status: Int?,
    var estimate_earn: String?,
    var estimate_save: String?,
    var pintuanorder_id: String?,
    var pay_sn: String?,
    var pintuangroup_id: String?,
    var failedxd_num: Int?,
    var unpaid_time: String?,
    var pintuan_is_winning: String?,
    var pintuan_is_winning_text: String?,
    var min_limit_number: Int?,
    var view_num: Int?,
    var pintuangroup_remark: String?
)
