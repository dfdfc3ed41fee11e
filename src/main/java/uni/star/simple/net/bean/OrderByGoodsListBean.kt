/*
 * Holds one goods line as nullable, mutable properties: ids, counts and states are Int, while
 * prices stay String.
 */
package uni.star.simple.net.bean

class OrderByGoodsListBean(
    var goodsId: Int?,
    var goodsName: String?,
    var goodsPrice: String?,
    var goodsMarketprice: String?,
    var goodsPoints: Int?,
    var goodsImage: String?,
    var storeId: Int?,
    var storeName: String?,
    var goodsNum: Int?,
    var goodsType: Int?,
    var goodsSpec: String?,
    var refundId: Int?,
    var refundState: Int?,
    var sellerState: Int?
)
