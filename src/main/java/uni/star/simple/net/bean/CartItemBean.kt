/*
 * Holds one cart line as mutable, nullable fields; only isCheck has a default (false), so every
 * other constructor argument must be passed.
 */
package uni.star.simple.net.bean

class CartItemBean(
        var isCheck: Boolean? = false,
        var cartId: Int?,
        var id: Int?,
        var goodsId: Int?,
        var goodsCommonid: Int?,
        var goodsName: String?,
        var goodsPrice: String?,
        var goodsImage: String?,
        var storeId: String?,
        var storeName: String?,
        var goodsNum: Int?,
        var goodsType: Int?,
        var goodsSpec: String?
)
