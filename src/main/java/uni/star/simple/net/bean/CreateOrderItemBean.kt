/*
 * Serializable record of an order number, end pay time and pay status, all strings.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class CreateOrderItemBean(
        var orderSn: String?,
        var endPayTime: String?,
        var payStatus: String?
) : Serializable
