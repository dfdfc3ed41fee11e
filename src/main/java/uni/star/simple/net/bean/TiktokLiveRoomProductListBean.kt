package uni.star.simple.net.bean

/**
 * thirdCid is the only non-null field, and every other value may be missing. price is a Double but
 * liveRoomPrice is a String, so convert before comparing them.
 */
class TiktokLiveRoomProductListBean(
    val authorBuyinId: String?,//作者唯一标识
    val categoryId: String?,//抖音类目ID
    val cover: String?,//商品图片
    val estimateEarn: String?,//商品佣金
    val estimateSave: String?,//商品立减
    val firstCid: String?,//一级类目ID
    val firstCname: String?,//一级类目名
    val isExplaining: Int?,//是否正在讲解该商品,0否，1是
    val listNum: String?,//商品在橱窗的挂载位置
    val liveRoomPrice: String?,//直播券后价格
    val oldFansRatio: String?,//老粉佣金比例
    val price: Double?,//商品原价
    val productId: String?,//商品ID
    val productType: String?,//商品类型
    val roomId: String?,//直播间ID
    val secondCid: String?,//二级类目ID
    val secondCname: String?,//二级类目名
    val shareRatio: String?,//正常商品佣金比例
    val thirdCid: String,//三级类目ID
    val thirdCname: String?,//三级类目名
    val title: String?//商品标题
)
