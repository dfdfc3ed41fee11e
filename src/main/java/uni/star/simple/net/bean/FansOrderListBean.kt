package uni.star.simple.net.bean

/**
 *
 * @description：粉丝订单
 *
 */

class FansOrderListBean(
    var adsEstimatedCommission: String?,
    var adsPromotionRate: String?,
    var adsRealCommission: String?,
    var adsSplitRate: String?,
    var app: String?,
    var appName: String?,
    var authorAccount: String?,
    var authorBuyinId: String?,
    var authorOpenid: String?,
    var money: String?,
    var moneyStatus: Int?,
    var authorShortId: String?,
    var buyerOpenid: String?,
    var commissionRate: String?,
    var createTime: String?,
    var distributionType: String?,
    var estimatedCommission: String?,
    var estimatedTechServiceFee: String?,
    var estimatedTotalCommission: String?,
    var flowPoint: String?,
    var id: String?,
    var memberAvatar: String?,
    var memberNickname: String?,
    var itemNum: String?,
    var liveAdsType: String?,
    var mediaType: String?,
    var memberId: String?,
    var orderId: String?,
    var payGoodsAmount: String?,
    var paySuccessTime: String?,
    var pid: String?,
    var pidExternalInfo: String?,
    var productId: String?,
    var productImg: String?,
    var productName: String?,
    var realCommission: String?,
    var refundTime: String?,
    var settleTime: String?,
    var settledGoodsAmount: String?,
    var settledTechServiceFee: String?,
    var shopEstimatedCommission: String?,
    var shopId: String?,
    var shopName: String?,
    var shopRealCommission: String?,
    var totalPayAmount: Double?,
    var updateDate: String?,
    var updateTime: String?
)
