/*
 * Holds one order's details as mutable, nullable properties, so any field may be absent. It also
 * carries the order's goods as a list of GoodsListBean.
 */
package uni.star.simple.net.bean

class OrderItemBean(
        var paySn:String?,
        var orderSn:String?,
        var orderAmount:String?,
        var storeId :Int?,
        var storeName :String?,
        var orderPoints :Int?,
        var xbOrderType :Int?,
        var addTime:String?,
        var orderState :Int?,
        var refundState :Int?,
        var shippingCode  :String?,
        var isOpen :Boolean?,
        var goodsList : List<GoodsListBean>?
)
