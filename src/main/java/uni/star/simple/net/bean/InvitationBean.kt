/*
 * Holds one invitation record's images, description, id and sort value, all nullable.
 */
package uni.star.simple.net.bean

class InvitationBean(
    var backgroundPicture: String?,
    var backgroundWithQrCode: String?,
    var describe: String?,
    var id: Int?,
    var sort: Int?,
)
