/*
 * Holds one item of a HotProductBean page as nullable, mutable properties.
 */
package uni.star.simple.net.bean

class HotProductListBean(
    var id: String?,
    var image: String?,
    var name: String?,
    var platformId: String?,
    var price: String?,
    var promotionPrice: String?,
    var platformType: Int?
    )
