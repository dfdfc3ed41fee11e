/*
 * One xuanshang detail row with the same five nullable String fields as
 * VideoTandianSettlementDetailListBean.
 */
package uni.star.simple.net.bean

class VideoXuanshangSettlementDetailListBean(cover: String?, money: String?, name: String?, xuanshangTime: String?, yuntanTime: String?) {


    var cover = cover
    var money = money
    var name = name
    var xuanshangTime = xuanshangTime
    var yuntanTime = yuntanTime
}
