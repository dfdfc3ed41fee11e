/*
 * Describes a single order within an order detail: identifiers, amounts kept as strings, state
 * codes kept as Int, receiver and shipping fields, payment and pickup times, and goodsList holding
 * OrderByGoodsListBean items.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

class OrderDetailListBean(
        @Nullable
        var paySn: String?,
        @Nullable
        var orderSn: String?,
        @Nullable
        var orderAmount: String?,
        @Nullable
        var storeId: Int?,
        @Nullable
        var storeName: String?,
        @Nullable
        var orderPoints: Int?,
        @Nullable
        var xbOrderType: Int?,
        @Nullable
        var addTime: String?,
        @Nullable
        var orderState: Int?,
        @Nullable
        var refundState: Int?,
        @Nullable
        var refundId: Int?,
        @Nullable
        var lockState: Int?,
        @Nullable
        var receiverName: String?,
        @Nullable
        var receiverMobile: String?,
        @Nullable
        var receiverEare: String?,
        @Nullable
        var receiverAddress: String?,
        @Nullable
        var shippingFee: String?,
        @Nullable
        var remarks: String?,
        @Nullable
        var finnshedTime: String?,
        @Nullable
        var goodsAmount: String?,
        @Nullable
        var goodsList: List<OrderByGoodsListBean>?,
        @Nullable
        var paymentCode: String?,
        @Nullable
        var paymentName: String?,
        @Nullable
        var paymentTime: String?, //     支付时间
        @Nullable
        var lastTakeTime: String?,  // 最晚自提时间
        @Nullable
        var takeTime: String?,  //  取货时间
        @Nullable
        var isRefund: Int?,
        @Nullable
        var isNational: Int?,
        @Nullable
        var shippingCode: String?,
        @Nullable
        var timeOut: String?,
        @Nullable
        var sellerState: Int?
)
