/*
 * Holds the order-confirmation totals and a goods list of PtGoodsBean, each of which nests
 * PtGoodBean items.
 */
package uni.star.simple.net.bean

class PtConfirmOrderBean (
    var points_type: Int?,
    var total_num: Int?,
    var total_price: String?,
    var total_points: String?,
    var total_freight: String?,
    var total_ponts: String?,
    var goods: MutableList<PtGoodsBean>?
)
