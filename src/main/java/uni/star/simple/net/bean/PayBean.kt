/*
 * Carries five nullable, mutable string fields, so even time_out and the money total arrive as
 * text.
 */
package uni.star.simple.net.bean

class PayBean(
    var pay_sn: String?,
    var total_money: String?,
    var order_id: String?,
    var time_out: String?,
    var pintuangroup_id: String?
)
