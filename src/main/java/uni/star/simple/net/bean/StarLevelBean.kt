package uni.star.simple.net.bean

/**
 * 明星店铺等级bean
 */
class StarLevelBean(
    var directMemberCount: String?,
    var indirectMemberCount: String?,
    var levelLogo: String?,
    var levelName: String?,
    var orderNum: String?,
    var orderStatus: Int?,
    var orderTotalNum: String?,
    var teamNum: String?,
    var teamStatus: Int?,
    var teamTotalNum: String?
)
