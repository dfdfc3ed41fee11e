/*
 * One message summary with an unread count; it is Serializable, and its String and Int fields
 * serialize too.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class MessageBean(
    var createdAt: String?,
    var icon: String?,
    var id: Int?,
    var isNewMsg: String?,
    var name: String?,
    var subtitle: String?,
    var title: String?,
    var unreadNum: Int?
) : Serializable
