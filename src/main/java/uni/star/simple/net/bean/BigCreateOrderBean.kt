/*
 * Holds eight nullable String fields; amounts, prices, counts and the fee are text, not numbers.
 */
package uni.star.simple.net.bean

class BigCreateOrderBean (
        var cover: String?,
        var goodsAmount: String?,
        var goodsNum: String?,
        var goodsPrice: String?,
        var orderAmount: String?,
        var shippingFee: String?,
        var shopName: String?,
        var title: String?



)
