/*
 * Holds one product record with shop, price, commission and link fields, all nullable and mutable.
 * It has no methods, so parsing and any derived values are left to the caller.
 */
package uni.star.simple.net.bean

/**
 * Only price is numeric (Double). Coupon, commission and earning amounts are strings. Images
 * appear twice, as the imgs string and as imgsList, and nothing here keeps the two in step.
 */
class ShortByProductBean(
    var categoryId: String?,
    var categoryName: String?,
    var commentNum: String?,
    var commentScore: String?,
    var cosFee: String?,
    var cosRatio: String?,
    var couponPrice: String?,
    var cover: String?,
    var detailUrl: String?,
    var dyDeeplink: String?,
    var dyPassword: String?,
    var estimateEarn: String?,
    var estimateSave: String?,
    var firstCid: String?,
    var hasSxt: String?,
    var imgs: String?,
    var imgsList: List<String>?,
    var inStock: String?,
    var kolCosFee: String?,
    var kolCosRatio: String?,
    var kolNum: String?,
    var logisticsInfo: String?,
    var orderNum: String?,
    var pennyBuy: String?,
    var price: Double?,
    var productId: String?,
    var reason: String?,
    var sales: String?,
    var secondCid: String?,
    var sharable: String?,
    var shopId: String?,
    var shopName: String?,
    var status: String?,
    var thirdCid: String?,
    var title: String?,
    var type: String?,
    var updateTime: String?,
    var viewNum: String?
)
