/*
 * Represents a goods entry with store, spec, price, freight and quantity, all nullable and
 * mutable; ids, counts and points are Int, while prices and freight stay String.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * No totals are derived here: a line price, such as goodsPrice "12.50" times goodsNum 2 giving
 * 25.00, must be computed by callers after parsing the string and handling null.
 */
class OrderGoodsListBean(

        @Nullable
        var goodsPoints: Int?,
        @Nullable
        var goodsMarketprice: String?,
        @Nullable
        var goodsId: Int?,
        @Nullable
        var isShipping: Int?,
        @Nullable
        var storeId: Int?,
        @Nullable
        var goodsType: Int?,
        @Nullable
        var goodsCommonid: Int?,
        @Nullable
        var specName: String?,
        @Nullable
        var goodsSpec: String?,
        @Nullable
        var goodsPrice: String?,
        @Nullable
        var goodsFreight: String?,
        @Nullable
        var goodsImage: String?,
        @Nullable
        var storeName: String?,
        @Nullable
        var id: Int?,
        @Nullable
        var goodsName: String?,
        @Nullable
        var goodsNum: Int?
)
