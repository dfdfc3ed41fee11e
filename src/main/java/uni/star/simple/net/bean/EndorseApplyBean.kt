/*
 * Holds an application's contact details, description, image, status code and refusal cause; every
 * field is nullable.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class EndorseApplyBean(
    var address: String?,
    var description: String?,
    var endorseStatus: Int?,
    var mobile: String?,
    var refuseCause: String?,
    var wechatAccount: String?,
    var profileImage: String?
): Serializable
