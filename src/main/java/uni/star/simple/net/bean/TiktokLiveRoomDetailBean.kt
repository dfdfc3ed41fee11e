package uni.star.simple.net.bean

/**
 * All fields are nullable, so any value may be missing. Most flags, such as isEcom, hold the
 * strings "0" or "1". isLive is an Int, so compare it with 1, not "1". fansNum and onlineNum are
 * Doubles.
 */
class TiktokLiveRoomDetailBean(
    var authorLevel: String?,//抖客当前等级
    var authorName: String?,//抖客名称
    var authorOpenid: String?,//抖客唯一标示
    var authorPic: String?,//抖客头像地址
    var averageCommissionRate: String?,//近28天平均佣金率
    var averageGmv: String?,//近28天日均GMV
    var buyinId: String?,//抖客唯一标示
    var city: String?,//城市
    var createTime: String?,//开播时间
    var dyDeeplink: String?,//跳转深度链接
    var dyPassword: String?,//抖音口令
    var fansNum: Double?,//关注数
    var flashProductsCount: String?,//水晶柜商品数量
    var gender: String?,//性别:M: 男 F: 女 N: 未知
    var hasKolCoupon: String?,//是否存在达人推券
    var id: String?,
    var isEcom: String?,//是否带货直播间:0：否 1：是
    var isFlashLiveRoom: String?,//是否是水晶柜类型直播间:0：否 1：是
    var isLive: Int?,//是否开播中:1-开播中 0-已下播
    var isRecommend: String?,//是否推荐直播间:0：否 1：是
    var isRestAssured: String?,//是否是放心购
    var liveCategoryFirstId: String?,//所在类目ID
    var liveCategorySecondId: String?,//所在子类目ID
    var liveCategoryThirdId: String?,//所在三级类目
    var liveCollect: Int?,
    var liveCover: String?,//直播间封面
    var onlineNum: Double?,//直播间在线人数
    var productCategory: String?,//抖客佣金类目ID
    var productCount: String?,//商品数量
    var province: String?,//省份
    var roomId: String?,//直播间唯一标识
    var liveProductList: List<LiveProductListBean>?
)
