/*
 * Holds one month's money figures as nullable strings, usable with Java serialization.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class DetailMonthVoListBean(
    var immediatelyMoney: String?,
    var month: String?,
    var settlementMoney: String?,
    var sumMoney: String?
): Serializable
