package uni.star.simple.net.bean

/*
*  1  会员等级(1:会员 2:UP团队团员  3:UP团队组长  4:UP团队高级组长  5:UP团队首席组长)
*  2  加入地区
*  3  星级(0未选择,1:一星,2:二星,3:三星,4:四星,5:五星)
*  4  是否为爆品(0:否 1:是)
* */

class FansDetailBean(
        var authorizationLoginWxunionid: String? = "", //绑定的微信

        var bigDouke: String? = "", //大会员绑定
        var bindSuperiorTime: String? = "",

        var joinRegion: Int?, //加入地区
        var level: Int?, //1:会员    2:UP团队团员    3:UP团队组长     4:UP团队高级组长       5:UP团队首席组长
        var baoPin: Int?, //是否是爆品

        var memberAddtime: String? = "", //升级时间
        var memberAvatar: String? = "",
        var memberBirthday: String? = "",
        var memberCode: String? = "",
        var memberId: String? = "",
        var memberMobile: String? = "",
        var memberName: String? = "",
        var memberNickname: String? = "",
        var upMemberNickName: String? = "", //类型:String  备注:上级昵称

        var upMemberMobile: String? = "", //类型:String  备注:上级电话

        var memberSex: String? = "",

        var parentTeamId: String? = "", //家族ID
        var starLevel: Int?, //星级    0未选择 1:一星 2:二星 3:三星 4:四星 5:五星

        var superiorTeamLogoV1: String? = "", //上2级团队图标
        var superiorTeamLogoV2: String? = "", //上1级团队图标
        var superiorTeamLogoV3: String? = "", //自己团队图标
        var superiorTeamLogoV4: String? = "", //下1级团队图标
        var superiorTeamLogoV5: String? = "", //下2级团队图标
        var orderStatistical: OrderStatisticalBean?, //分销订单
        var orderSettlement: OrderSettlementBean?, //结算订单
        var fansStatistical: FansStatisticalBean?, //粉丝统计
)
