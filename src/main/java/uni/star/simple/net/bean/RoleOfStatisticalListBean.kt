/*
 * Holds a role's name, count and ratio; every field is nullable and mutable.
 */
package uni.star.simple.net.bean

class RoleOfStatisticalListBean(
    var roleName: String?,
    var roleNumber: Int?,
    var roleRatio: Float?
)
