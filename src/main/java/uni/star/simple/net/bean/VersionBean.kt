/*
 * Holds version fields, all nullable, including a download link; it does not implement
 * Serializable.
 */
package uni.star.simple.net.bean

class VersionBean (
    var id: Int?,
    var vno: String?,
    var lowVNo: String?,
    var plantform: String?,
    var isTotal: Boolean?,
    var andriodUrl: String?,
    var isConstraint: Int?,
    var updateBody: String?,
    var isUpdate: Int?

)
