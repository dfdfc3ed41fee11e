/*
 * Serializable holder of goods id, quantity, type and id, each a nullable Int.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class CreateOrderBean(
        var goodsId: Int?,
        var goodsNum: Int?,
        var goodsType: Int?,
        var id: Int?
) : Serializable
