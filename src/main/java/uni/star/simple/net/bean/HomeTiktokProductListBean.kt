/*
 * Holds one product listing's many nullable fields, which are read-only after construction because
 * every property is val.
 */
package uni.star.simple.net.bean

/**
 * Callers must pass every argument except source, though null is allowed; a Kotlin caller that
 * omits source gets "0". Price, couponPrice and sales are Double while cosFee and cosRatio are
 * String, so callers convert types before combining them.
 */
class HomeTiktokProductListBean(
    val categoryId: String?,
    val categoryName: String?,
    val commentNum: Int?,
    val commentScore: Int?,
    val cosFee: String?,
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
    val orderNum: Long?,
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
    val viewNum: Long?,
    val type: Int?,
    val source: String? = "0"
)
