/*
 * Carries one product's detail fields as a single Serializable object, so it can be passed whole,
 * for example as an Intent or Bundle extra. Every field is nullable, so a field missing from the
 * source arrives as null and readers must check each one.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Fields declared val are fixed at construction, while var fields such as liveState, goodsId and
 * isExplaining can be changed on the instance later. No serialVersionUID is declared, so Java
 * derives one from the class shape; adding, removing or retyping a property makes older serialized
 * copies fail to deserialize. goodsimageUrls is typed as ArrayList, which is itself Serializable.
 */
class ProductDetailsBean(
    val categoryId: String?,
    val categoryName: String?,
    val commentNum: String?,
    var liveState: Int?,
    val commentScore: String?,
    val cosFee: String?,
    var goodsId: String?,
    val cosRatio: String?,
    val couponPrice: Double?,
    val cover: String?,
    val detailUrl: String?,
    val dyDeeplink: String?,
    val dyPassword: String?,
    val estimateEarn: String?,
    val estimateSave: String?,
    val firstCid: String?,
    val hasSxt: Int?,
    val imgs: String?,
    val inStock: Int?,
    val kolCosFee: Int?,
    val kolCosRatio: Int?,
    val kolNum: Int?,
    val logisticsInfo: String?,
    val orderNum: Int?,
    val pennyBuy: Int?,
    val price: Double?,
    val productId: String?,
    val reason: String?,
    val sales: Double?,
    val secondCid: String?,
    val sharable: Int?,
    val shopId: String?,
    val shopName: String?,
    val status: Int?,
    val thirdCid: String?,
    val title: String?,
    val updateTime: String?,
    val viewNum: String?,

    var isExplaining: Int?,
    // 作者id
    var authorBuyinId: String?,
    var id: Int?,
    var goodsimageUrls: ArrayList<String>?,
    var goodsStorage: Int?,
    var goodsvideoName: String?,
    var goodsState: Int?,
    var goodsPrice: String?,
    var goodsName: String?,
    var goodsMarketprice: String?,
    var goodsImage: String?,
    var goodsCommonid: Int?,
    var goodsBody: String?,
    var livePrice: String?,
    var linkType: Int?,
    var tiktokGoodsId: String?,
    var liveStartTime: Long?,
    var liveEndTime: Long?,
    var liveSource: Int?,
    var roomLink: String?,
    var goodsLink: String?,
    var roomLinkCommand: String?,
    var goodsPoints: String?,
    var goodsNum: Int?,
    var sellNum: Int?,
    var sharePrice: String?,
    var estimatePrice: String?,
    var goodsExchangeState: Int?,
    var starskyEstimateEarn: String?,
    var source: String?,
    var goodsAdvword: String?
) : Serializable
