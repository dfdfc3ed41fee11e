/*
 * Holds one entry's advertisement fields, all nullable and mutable, with no logic.
 */
package uni.star.simple.net.bean

class IndexApvListBean(
    var advTitle: String?,
    var advLinkType: Int?,
    var advLink: String?,
    var advCode: String?,
    var advAppletUrl: String?,
    var andriodUrl: String?,
    var packet : String?
)
