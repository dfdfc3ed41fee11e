/*
 * Holds one member bank record: ids, type, true name, bank name and number, creation time, avatar
 * and nickname, all kept as nullable strings.
 */
package uni.star.simple.net.bean

class CollectionAccountBean(
        var createtime: String?,
        var memberbankId: String?,
        var memberbankType: String?,
        var memberbankTruename: String?,
        var memberbankName: String?,
        var memberbankNo: String?,
        var memberAvatar: String?,
        var memberNickname: String?
)
