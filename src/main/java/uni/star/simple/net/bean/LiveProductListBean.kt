/*
 * A mutable holder for one product row in a live room, with three category levels each kept as an
 * id and name pair.
 */
package uni.star.simple.net.bean

/**
 * Prices, earnings and ratios are held as strings, not numbers.
 */
class LiveProductListBean(
    var authorBuyinId: String?,
    var categoryId: String?,
    var cover: String?,
    var estimateEarn: String?,
    var estimateSave: String?,
    var firstCid: String?,
    var firstCname: String?,
    var isExplaining: String?,
    var listNum: Int?,
    var liveRoomPrice: String?,
    var oldFansRatio: String?,
    var price: String?,
    var productId: String?,
    var productType: Int?,
    var roomId: String?,
    var secondCid: String?,
    var secondCname: String?,
    var shareRatio: String?,
    var thirdCid: String?,
    var thirdCname: String?,
    var title: String?
)
