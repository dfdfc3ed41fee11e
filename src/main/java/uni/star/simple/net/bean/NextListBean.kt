/*
 * Pairs class fields with one nullable product and a nullable product list.
 */
package uni.star.simple.net.bean

class NextListBean(
    var colorCode: String?,
    var goodsClassId: String?,
    var goodsClassName: String?,
    var goodsClassParentId: String?,
    var product: HomeProductBean?,
    var products: List<HomeProductBean>?
)
