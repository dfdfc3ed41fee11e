/*
 * Carries one purchased goods line of an order, using snake_case property names, with prices and
 * points as strings and goods, refund and seller states as nullable Int codes.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * Ids here are String, so matching goods_id against OrderGoodsListBean's Int goodsId needs a
 * conversion.
 */
class OrderGoodsBean(
        @Nullable
        var goods_id: String?,
        @Nullable
        var good_name: String?,
        @Nullable
        var good_num: Int?,
        @Nullable
        var good_image: String?,
        @Nullable
        var goods_pay_price: String?,
        @Nullable
        var goods_pay_points: String?,
        @Nullable
        var goods_marketprice: String?,
        @Nullable
        var good_spec: String?,
        @Nullable
        var goods_state: Int?,
        @Nullable
        var refund_id: String?,
        @Nullable
        var refund_state: Int?,
        @Nullable
        var seller_state: Int?
)
