/*
 * Pairs one ordered goods item's prices, count and spec with a list of refund reasons; every field
 * is nullable.
 */
package uni.star.simple.net.bean

class RefundreasonBean(
    var goodsId: Int?,
    var goodsImage: String?,
    var goodsMarketprice: String?,
    var goodsName: String?,
    var goodsNum: Int?,
    var goodsPayPrice: String?,
    var goodsPrice: String?,
    var goodsSpec: String?,
    var orderSn: String?,
    var recId: Int?,
    var reasonList: List<RefundReasonListBean>?,
)
