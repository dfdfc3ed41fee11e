/*
 * Four nullable Int fields and a nullable memberCode string, all mutable.
 */
package uni.star.simple.net.bean

class FansCountBean(
    var countNum: Int?,
    var directlyNum: Int?,
    var indirectNum: Int?,
    var latentNum: Int?,
    var memberCode: String?
)
