/*
 * One list entry where only lgAvAmount is numeric; every other field is a nullable String.
 */
package uni.star.simple.net.bean

class XingStarItemBean(
        var lgAddtime: String?,
        var lgAvAmount: Double?,
        var lgDesc: String?,
        var lgFreezeAmount: String?,
        var lgId: String?,
        var lgType: String?)
