package uni.star.simple.net.bean

/*
*
*     等级(1:会员 2:UP团队团员  3:UP团队组长 4:UP团队高级组长  5:UP团队首席组长
   baoPin Int 是否是爆品

* */
class FansListBean(
    var level: Int?,
    var starLevel: Int?,
    var memberAvatar: String?,
    var memberId: String?,
    var memberMobile: String?,
    var baoPin: Int?,
    var memberName: String?,

    var videoMember: Int?,
    var memberNickname: String?,
    var parentTeamId: String?,
    var memberAddtime: String?,
    var bindSuperiorTime: String?,
    var joinRegion: Int?,
    var fansNumber: String?,
    var totalEarnings: String?,

)
