/*
 * Aggregates order totals: amounts and shipping fee as strings, goods count, points and isShipping
 * as Int, plus an address and a per-store list.
 */
package uni.star.simple.net.bean

class ConfirmOrderBean(
        var orderAmount: String?,
        var address: AddressBean?,
        var goodsNum: Int?,
        var shippingFee: String?,
        var orderPoints: Int?,
        var goodsAmount: String?,
        var isShipping: Int?,
        var orderStoreList: List<OrderStoreListBean>?
)
