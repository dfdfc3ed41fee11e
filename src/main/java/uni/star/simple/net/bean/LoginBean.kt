/*
 * Four nullable login values; every constructor argument must be passed, even when it is null.
 */
package uni.star.simple.net.bean

class LoginBean(
    var token: String?,
    var userKey: String?,
    var memberMobile: String?,
    var parentId: Int?
)
