/*
 * Holds one goods record together with the member tied to it, its prices, counts, media links and
 * a nested list of BuyMemberListBean entries. Every field is nullable, so readers must handle
 * missing values.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Java serialization of this object also writes the nested list, so it fails unless the list and
 * its elements are serializable too.
 */
class DyInviteBean(
    var buyerNum: String?,
    var endorseLevel: Int?,
    var goodsCommonId:String?,
    var goodsId: String?,
    var goodsImage: String?,
    var goodsName: String?,
    var goodsPrice: String?,
    var goodsPriceEndorse: Double?,
    var id: String?,
    var joinNum: String?,
    var memberAvatar: String?,
    var memberId: String?,
    var memberNickname: String?,
    var totalMoney: String?,
    var videoUrl: String?,
    var goodsIntro: String?,
    var goodsDesc: String?,
    var viewNum: String?,
    var inventoryNum: Int?,
    var endorseStatus: Int?,
    var buyQuantity: String?,
    var refundNum: Int?,
    var brandLogo: String?,
    var buyMemberList: List<BuyMemberListBean>?
): Serializable
