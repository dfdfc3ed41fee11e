/*
 * Holds one live-room row and implements MultiItemEntity, so a BaseRecyclerViewAdapterHelper
 * multi-item adapter can read its type to pick a layout.
 */
package uni.star.simple.net.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeLiveRoomListBean(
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
    var dyPassword: String?,
    var fansNum: Double?,
    var flashProductsCount: Int?,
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
    var onlineNum: Double?,
    var productCategory: String?,
    var productCount: Int?,
    var province: String?,
    var roomId: String?,
    var type: Int?,
) : MultiItemEntity {
    companion object {
        /**
         * itemType returns type unchanged, so a row whose type is 2 matches SECOND_TYPE.
         */
        const val FIRST_TYPE = 0x00000001
        const val SECOND_TYPE = 0x00000002
    }

    /**
     * A null type throws NullPointerException here, so type must be set before an adapter reads
     * the row.
     */
    override val itemType: Int
        get() = type!!
}
