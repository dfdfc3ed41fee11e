/*
 * No-argument holder whose nullable fields start as empty strings, not null.
 */
package uni.star.simple.net.bean

class ShareConvertBean {
    var deepLink: String? = ""
    var shareCommand: String? = ""//口令
    var dyZlink: String? = ""
}
