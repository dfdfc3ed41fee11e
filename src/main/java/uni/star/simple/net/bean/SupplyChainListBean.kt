/*
 * Holds one supply-chain listing record: prices, times, order counts and check totals, with every
 * property nullable and mutable.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Serializable, which holds because every property is a String or boxed number.
 */
class SupplyChainListBean(
    var applyStatus: Int?,
    var couponPrice: Double?,
    var cover: String?,
    var day: Int?,
    var endTime: String?,
    var id: String?,
    var orderNum: Int?,
    var price: Double?,
    var productId: String?,
    var startTime: String?,
    var title: String?,
    var uvNum: Int?,
    var checkStartTime: String?,
    var checkEndTime: String?,
    var checkTotalOrderNum: Int?,
    var checkTotalOrderNumSub: Int?,
    var checkOrderCompleteNum: Int?,
    var checkOrderCompleteNumSub: Int?,
) : Serializable
