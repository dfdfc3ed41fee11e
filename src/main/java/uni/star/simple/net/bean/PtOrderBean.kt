/*
 * Carries one pintuan order's state: product, prices, group id, end time, limits, residue count, a
 * PintuanUserBean member list, and order, payment and reward fields.
 */
package uni.star.simple.net.bean

/**
 * Counts, flags and status codes are nullable Int, while prices, times and ids stay nullable
 * String and must be parsed before any arithmetic.
 */
class PtOrderBean (
    var pintuan_name: String?,
    var pintuan_slog: String?,
    var pintuan_goods_name: String?,
    var pintuan_image: String?,
    var pintuan_goods_price: String?,
    var pintuan_price: String?,
    var pintuangroup_id: String?,
    var total_tuxedo_num: Int?,
    var pintuangroup_endtime: String?,
    var pintuangroup_limit_number: Int?,
    var pintuan_status: Int?,
    var pintuan_status_text: String?,
    var residue_pt_num: Int?,
    var tuan_user_info: MutableList<PintuanUserBean>?,
    var order_sn: String?,
    var pay_sn: String?,
    var pintuanorder_isfirst: Int?,
    var is_gain_jindou: Int?,
    var jindou_num: Int?,
    var estimate_earn: String?,
    var estimate_save: String?,
    var order_starbean: String?,
    var unpaid_time: String?,
    var pintuangroup_remark: String?,
    var view_num: Int?,
    var min_limit_number: Int?
)
