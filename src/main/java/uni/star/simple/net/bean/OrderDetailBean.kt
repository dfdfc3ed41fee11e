/*
 * Holds one order's payment and delivery summary as mutable nullable properties; orderList carries
 * the individual orders as OrderDetailListBean entries.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * Every property is nullable and has no default, so callers must pass each argument, null
 * included, and null-check before reading.
 */
class OrderDetailBean(
        @Nullable
        var paySn: String?,
        @Nullable
        var apiPaystate: String?,
        @Nullable
        var orderAmount: String?,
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
        var endTime: String?,
        @Nullable
        var orderList: List<OrderDetailListBean>?
)
