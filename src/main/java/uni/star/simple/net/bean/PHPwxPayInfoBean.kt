/*
 * Lists the fields of a payment request; package is backquoted because it is a Kotlin keyword.
 */
package uni.star.simple.net.bean

class PHPwxPayInfoBean(
    var appid:String?,
    var noncestr:String?,
    var `package`:String?,
    var partnerid:String?,
    var prepayid:String?,
    var timestamp:String?,
    var sign:String?,
    var pintuangroup_id:String?
)
