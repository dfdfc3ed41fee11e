/*
 * Holds one author and live-room record as mutable constructor properties, all of them nullable.
 * There are no methods or default values, so a caller must pass every field when constructing it,
 * and any field may be null.
 */
package uni.star.simple.net.bean

/**
 * The counts and flags use mixed types. fansNum, onlineNum and averageGmv are String, while
 * fasnNum, productCount and liveCollect are Int. The is* flags are Int, not Boolean.
 */
class ShortByLiveBean(
    var authorLevel: Int?,
    var authorName: String?,
    var authorOpenid: String?,
    var authorPic: String?,
    var averageCommissionRate: String?,
    var averageGmv: String?,
    var buyinId: String?,
    var city: String?,
    var createTime: String?,
    var dyDeeplink: String?,
    var fansNum: String?,
    var dyPassword: String?,
    var fasnNum: Int?,
    var flashProductsCount: String?,
    var gender: String?,
    var hasKolCoupon: Int?,
    var id: String?,

    var isEcom: Int?,
    var isFlashLiveRoom: Int?,
    var isLive: Int?,
    var isRecommend: Int?,
    var isRestAssured: Int?,
    var liveCategoryFirstId: Int?,
    var liveCategorySecondId: Int?,
    var liveCategoryThirdId: Int?,
    var liveCollect: Int?,
    var liveCover: String?,
    var onlineNum: String?,
    var productCategory: String?,
    var productCount: Int?,
    var province: String?,
    var roomId: String?
)
