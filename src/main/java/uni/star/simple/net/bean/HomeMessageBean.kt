/*
 * Holds one message entry; every field is nullable, so readers must handle missing values.
 */
package uni.star.simple.net.bean

class HomeMessageBean(
    var createdAt: String?,
    var icon: String?,
    var id: Int?,
    var isNewMsg: Int?,
    var name: String?,
    var subtitle: String?,
    var title: String?,
    var type: Int?,
    var unreadNum: Int?,
)
