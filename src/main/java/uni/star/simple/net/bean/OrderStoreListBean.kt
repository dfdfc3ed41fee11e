/*
 * Describes one store's share of an order: its goods list, amounts, shipping fee and points.
 */
package uni.star.simple.net.bean

/**
 * No field has a default, so every value must be passed when the object is built.
 */
class OrderStoreListBean(
    var orderAmount:String?,
    var orderGoodsList:List<OrderGoodsListBean>?,
    var shippingFee:String?,
    var orderPoints:Int?,
    var goodsAmount:String?,
    var storeName:String?,
    var storeId:Int?,
    var goodsPoints:String?
)
