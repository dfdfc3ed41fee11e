/*
 * Describes one item line with its ids, name, image, quantity, freight and prices, every value
 * kept as a nullable String.
 */
package uni.star.simple.net.bean

class PtGoodBean(
    var good_type: String?,
    var good_id: String?,
    var spec_id: String?,
    var good_name: String?,
    var good_num: String?,
    var good_img: String?,
    var good_market_price: String?,
    var goods_freight: String?,
    var good_price: String?,
    var good_points: String?
)
