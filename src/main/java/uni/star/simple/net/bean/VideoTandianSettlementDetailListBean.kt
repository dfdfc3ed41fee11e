/*
 * One tandian detail row: cover, money, name and two time values, all kept as nullable Strings.
 */
package uni.star.simple.net.bean

class VideoTandianSettlementDetailListBean(cover: String?, money: String?, name: String?, xuanshangTime: String?, yuntanTime: String?) {


    var cover = cover
    var money = money
    var name = name
    var xuanshangTime = xuanshangTime
    var yuntanTime = yuntanTime
}
