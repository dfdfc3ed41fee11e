/*
 * Describes one entry of VideoProductBean's list; prices, storage and commission are held as
 * strings, so arithmetic needs parsing first, and every property, the image URL list included, may
 * be null.
 */
package uni.star.simple.net.bean

class VideoProductListBean(
    var estimatePrice: String?,
    var goodsBody: String?,
    var goodsCommand: String?,
    var goodsCommission: String?,
    var goodsCommonid: String?,
    var goodsImage: String?,
    var goodsLink: String?,
    var goodsMarketprice: String?,
    var goodsName: String?,
    var goodsSourceType: String?,
    var goodsStorage: String?,
    var goodsimageUrls: List<String>?,
    var goodsvideoName: String?,
    var id: Int?,
    var livePrice: String?,
    var liveVideoId: String?,
    var sharePrice: String?
) {
}
