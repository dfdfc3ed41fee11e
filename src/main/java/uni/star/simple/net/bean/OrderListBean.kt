/*
 * Groups several OrderItemBean entries under one paySn, together with amount, state and count
 * fields.
 */
package uni.star.simple.net.bean

class OrderListBean(
        var paySn:String?,
        var apiPaystate:Int?,
        var orderAmount:String?,
        var orderState:Int?,
        var totalNum:Int?,
        var orderList:List<OrderItemBean>?
)
