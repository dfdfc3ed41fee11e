package uni.star.simple.net.bean

import java.io.Serializable

//用户升级各级信息
class UpgradeBean (
    var id: Int?,
var region: String?,
var fullName: String?,
var telephone: String?,
var engagedInIndustry: String?,
var unifiedSocialCreditCode: String?,
var openingLevel: Int?,
var joinRegion: String?,
 var joinRegionName: String?,
var businessLicenseAddress: String?,
var photosOfBusinessLicense: String?,
var reasonsForRejection: String?,
var auditStatus: Int?,
var provinceName: String?,
 var provinceId: String?,
var regionName: String?

) : Serializable {


}
