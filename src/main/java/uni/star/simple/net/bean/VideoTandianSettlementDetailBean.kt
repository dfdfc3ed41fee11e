/*
 * Pairs a nullable list of VideoTandianSettlementDetailListBean rows with a nullable total count.
 */
package uni.star.simple.net.bean

class VideoTandianSettlementDetailBean(list: MutableList<VideoTandianSettlementDetailListBean>?, total: Int?) {

    var list = list
    var total = total
}
