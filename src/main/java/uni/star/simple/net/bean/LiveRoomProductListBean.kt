package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable

/**
 * All prices and estimated earnings are strings, so parse them before any arithmetic;
 * tiktokGoodsId is a string while id is an integer.
 */
class LiveRoomProductListBean(
    @Nullable var estimatePrice: String?,//商品预估收益
    @Nullable var goodsBody: String?,//商品内容
    @Nullable var goodsCommonid: Int?,
    @Nullable var goodsImage: String?,//商品图片
    @Nullable var goodsLink: String?,//商品连接
    @Nullable var goodsLinkCommand: String?,//跳转路径
    @Nullable var goodsMarketprice: String?,//市场价格
    @Nullable var goodsName: String?,//商品名称
    @Nullable var goodsPrice: String?,//商品价格
    @Nullable var id: Int?,//抖音直播商品ID
    @Nullable var linkType: Int?,//0 商品  1商家  2媒体 3公告
    @Nullable var liveEndTime: String?,//直播结束时间
    @Nullable var livePrice: String?,//直播价
    @Nullable var liveSource: Int?,//1 淘宝 2抖音 3自播
    @Nullable var liveStartTime: String?,//直播开始时间
    @Nullable var liveState: Int?,
    @Nullable var roomLink: String?,//房间链接
    @Nullable var roomLinkCommand: String?,
    @Nullable var sharePrice: String?,//分享价
    @Nullable var tiktokGoodsId: String?,
    @Nullable var viewers: Int?, //人数
)
