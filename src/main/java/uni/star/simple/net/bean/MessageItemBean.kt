/*
 * One entry in MessageListBea's list, with the same field names as MessageDetailBean plus
 * androidLink, and createdAt held as a String.
 */
package uni.star.simple.net.bean

class MessageItemBean(
    var androidLink: String?,
    var appletUrl: String?,
    var classifyId: Int?,
    var content: String?,
    var createdAt: String?,
    var extras: String?,
    var id: Int?,
    var imgTitle: String?,
    var isView: Int?,
    var linkUrl: String?,
    var memberId: Int?,
    var msgId: String?,
    var subtitle: String?,
    var title: String?,
    var type: Int?
)
