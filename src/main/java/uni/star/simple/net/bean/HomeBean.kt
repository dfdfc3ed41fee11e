/*
 * Groups nine nullable, mutable lists into one holder. Six of them hold IndexApvListBean and two
 * hold GoodsListBean, so those sections can share handling per element type, while roomList alone
 * holds LiveRoomListBean.
 */
package uni.star.simple.net.bean

class HomeBean(
    var roomList: MutableList<LiveRoomListBean>?,
    var indexApvList: MutableList<IndexApvListBean>?,
    var homeLivePrecinctList: MutableList<IndexApvListBean>?,
    var indexMenuList: MutableList<IndexApvListBean>?,
    var explosiveGoodsList: MutableList<GoodsListBean>?,
    var pointsList: MutableList<GoodsListBean>?,
    var indexActivityOneList: MutableList<IndexApvListBean>?,
    var indexActivityTwoList: MutableList<IndexApvListBean>?,
    var douyinActivityList: MutableList<IndexApvListBean>?,
)
