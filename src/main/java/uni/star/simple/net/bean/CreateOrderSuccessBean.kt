/*
 * Pairs paySn with a list of order items; this class and the item type both implement
 * Serializable.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class CreateOrderSuccessBean(
        var paySn: String?,
        var orders: List<CreateOrderItemBean>?
) : Serializable
