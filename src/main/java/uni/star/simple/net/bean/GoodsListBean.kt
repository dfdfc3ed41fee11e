/*
 * Holds one goods entry as nullable, mutable properties; GoodsBean.list collects these for a page.
 */
package uni.star.simple.net.bean

/**
 * It is a plain class rather than a data class, so == compares identity. Prices, market price,
 * estimated earn and save amounts are kept as strings, while counts and ids are Ints.
 */
class GoodsListBean (var id: Int?,
                     var goodsImage: String?,
                     var advType: Int?,
                     var estimateEarn: String?,
                     var estimateSave: String?,
                     var goodsAdvword: String?,
                     var goodsCommonid: Int?,
                     var goodsMarketprice: String?,
                     var goodsName: String?,
                     var goodsNum: Int?,
                     var goodsPrice: String?,
                     var goodsId: Int?,
                     var goodsType: Int?,
                     var goodsPoints: Int?,
                     var goodsState: Int?,
                     var check: Boolean?,
                     var goodsSpec: String?){
}
