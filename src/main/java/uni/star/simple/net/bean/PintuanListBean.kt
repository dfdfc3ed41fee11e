/*
 * Holds one entry of a pintuan listing as plain mutable fields, with the users who joined nested
 * as PintuanUserBean objects. Every property is nullable, so readers must handle null in any
 * field.
 */
package uni.star.simple.net.bean

/**
 * This is a plain class, not a data class, so equals and hashCode compare identity. It is not
 * Serializable, although its nested PintuanUserBean is.
 */
class PintuanListBean(
        var pintuan_goods_id: String?,
        var pintuan_goods_name: String?,
        var pintuan_image: String?,
        var pintuan_price: String?,
        var participate_num: String?,
        var pintuan_count: String?,
        var pintuan_goods_price: String?,
        var pintuan_state: String?,
        var pintuan_id: String?,
        var pintuan_end_time: String?,
        var pintuan_limit_number: String?,
        var failedxd_num: String?,
        var min_limit_number: Int?,
        var goods_marketprice: String?,
        var pintuan_state_text: String?,
        var editable: Boolean?,
        var is_edit: Boolean?,
        var pintuan_population: Int?,
        var tuan_user_info: List<PintuanUserBean>?,
        var estimate_earn: String?,
        var estimate_save: String?,
        var is_gain_jindou: Int?,
        var jindou_num: String?
)
