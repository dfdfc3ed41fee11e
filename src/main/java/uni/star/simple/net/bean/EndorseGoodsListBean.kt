/*
 * Holds one goods entry of the page in EndorseGoodsBean, with texts, image lists, prices, store,
 * sales and view figures, and a nested EndorseMembersBean list.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Here goodsPriceEndorse is a String and buyerNum and joinNum are Int, while DyInviteBean types
 * them differently, so copying values between them needs conversion.
 */
class EndorseGoodsListBean(
    var allSay: List<String>?,
    var buyerNum: Int?,
    var goodsCommonId:String?,
    var goodsDesc: String?,
    var goodsId: String?,
    var goodsImage: String?,
    var goodsImages: List<String>?,
    var goodsIntro: String?,
    var brandLogo: String?,
    var goodsName: String?,
    var goodsPrice: String?,
    var goodsPriceEndorse: String?,
    var id: String?,
    var joinNum: Int?,
    var pickupgoodGoodsId: String?,
    var endorseRecordId: String?,
    var storeId: String?,
    var storeName: String?,
    var totalSales: String?,
    var videoUrl: String?,
    var buyQuantity:String?,
    var viewNum: String?,
    var endorseStatus: Int?,
    var endorseMembers: List<EndorseMembersBean>?
): Serializable
