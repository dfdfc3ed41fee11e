/*
 * Groups cart items under one store, with an isCheck flag that defaults to false.
 */
package uni.star.simple.net.bean

class CartListBean(
        var cartId: Int?,
        var storeId: Int?,
        var storeName: String?,
        var goodsList: List<CartItemBean>?,
        var isCheck: Boolean?=false
)
