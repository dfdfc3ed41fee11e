/*
 * Describes goods in a refund; since it is Serializable and all its fields are strings or
 * integers, it can go through Java object serialization.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class RefundGoodsBean(
    var goodsId: Int?, var goodsImage: String?, var goodsName: String?,
    var goodsNum: Int?, var goodsPayPrice: String?, var goodsSpec: String?, var orderSn: String?
) : Serializable
