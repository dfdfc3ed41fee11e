/*
 * Pairs an Int icon value with a name; both are nullable and neither has a default.
 */
package uni.star.simple.net.bean

class MemberPowerBean(
    var icon: Int?,
    var name: String?,
)
