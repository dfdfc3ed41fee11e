/*
 * Holds one goods selection: type, goods, spec and group ids, and quantity.
 */
package uni.star.simple.net.bean

class ConfirmGoodsBean(
        var good_type: Int?,
        var good_id: String?,
        var spec_id: String?,
        var pintuangroup_id: String?,
        var good_num: Int?
)
