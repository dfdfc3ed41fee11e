/*
 * Pairs a nullable list of VideoXuanshangSettlementDetailListBean rows with a nullable total
 * count.
 */
package uni.star.simple.net.bean

class VideoXuanshangSettlementDetailBean(list: MutableList<VideoXuanshangSettlementDetailListBean>?, total: Int?) {

    var list = list
    var total = total
}
