/*
 * Holds one product entry as a plain mutable record whose properties are all nullable vars set
 * through the primary constructor with no defaults, so every value must be passed, even if null,
 * when it is built. It is not a data class, so equality is by reference and no copy or component
 * functions exist.
 */
package uni.star.simple.net.bean

/**
 * Rates, money, profit and coupon amounts are Strings while price alone is a Double, so arithmetic
 * on the others needs parsing that handles null or malformed text.
 */
class BigProductListBean(
        var cover: String?,
        var applyStatus: Int?,
        var completeLock: Int?,
        var completeReturnRate: String?,
        var createTime: String?,
        var day: Int?,
        var discountRate: String?,
        var bigCover: String?,
        var closeCover: String?,
        var isEnable: Int?,
        var failedReturnRate: String?,
        var goodsCommonid: Int?,
        var title: String?,
        var estimateEarn: String?,
        var estimateSave: String?,
        var goodsNum: Int?,
        var couponPrice: String?,
        var id: Int?,
        var sales: Int?,
        var keepProfit: String?,
        var memberId: String?,
        var money: String?,
        var orderNum: String?,
        var shopName: String?,
        var platformProfit: String?,
        var price: Double?,
        var productId: String?,
        var surplusProfit: String?,
        var imgs: String?,
        var isOccupationMember: Int?,
        var buyType: Int?,
        var buyLevel: Int?
)
