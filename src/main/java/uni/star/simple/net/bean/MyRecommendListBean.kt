/*
 * Holds one row for MyRecommendBean; every property, money and recTotalAmount included, is a
 * nullable String.
 */
package uni.star.simple.net.bean

class MyRecommendListBean(
    var cover: String?,
    var memberAvatar: String?,
    var memberId: String?,
    var memberMobile: String?,
    var memberNickname: String?,
    var money: String?,
    var name: String?,
    var recLastAt: String?,
    var recTotalAmount: String?,
    var time: String?
)
