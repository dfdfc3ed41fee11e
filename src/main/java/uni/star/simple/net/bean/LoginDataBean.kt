/*
 * Four nullable Int login counters and flags; none has a default, so readers must null-check each
 * one.
 */
package uni.star.simple.net.bean

class LoginDataBean(
    var continuousSignin: Int?,
    var firstLogin: Int?,
    var todayFirstLogin: Int?,
    var doubleEleven: Int?
)
