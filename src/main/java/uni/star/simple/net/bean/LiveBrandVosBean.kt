/*
 * A plain mutable holder for one brand entry, where every field is nullable.
 */
package uni.star.simple.net.bean

class LiveBrandVosBean(
    var brandDetail: String?,
    var brandLogo: String?,
    var brandName: String?,
    var id: Int?,
    var sotr: Int?,
)
