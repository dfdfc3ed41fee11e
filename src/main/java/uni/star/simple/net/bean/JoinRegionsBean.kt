/*
 * A mutable record holder in which the regions value and both timestamps are plain nullable
 * strings.
 */
package uni.star.simple.net.bean

class JoinRegionsBean(
    var createdTime: String?,
    var id: Int?,
    var name: String?,
    var regions: String?,
    var remark: String?,
    var updateTime: String?
)
