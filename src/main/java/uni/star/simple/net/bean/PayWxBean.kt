/*
 * Holds seven nullable strings, where `package` needs backticks because package is a Kotlin
 * keyword.
 */
package uni.star.simple.net.bean

class PayWxBean(
    var time_stamp: String?,
    var nonce_str: String?,
    var appid: String?,
    var mch_id: String?,
    var prepay_id: String?,
    var `package`: String?,
    var sign: String?
)
