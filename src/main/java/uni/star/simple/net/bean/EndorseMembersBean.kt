/*
 * Holds nine nullable, mutable String properties, including the numeric-sounding ones, so callers
 * must null-check and convert them; Serializable allows Java serialization.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class EndorseMembersBean(
    var buyerNum: String?,
    var endorseGoodsId: String?,
    var goodsPriceEndorse: String?,
    var id: String?,
    var memberAvatar: String?,
    var memberId: String?,
    var memberNickname: String?,
    var buyQuantity: String?,
    var viewNum: String?
) : Serializable
