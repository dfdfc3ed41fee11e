/*
 * Holds paySn, money and payStatus as strings plus endPayTime as a Long; Serializable.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class BigConfirmOrderBean (
        var endPayTime: Long?,
        var paySn: String?,
        var money: String?,
        var payStatus: String?
) : Serializable
