/*
 * Full fields of one message; createdAt is an Int here but a String in MessageItemBean, so mapping
 * between them needs a conversion.
 */
package uni.star.simple.net.bean

class MessageDetailBean(
    var appletUrl: String?,
    var classifyId: Int?,
    var content: String?,
    var createdAt: Int?,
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
