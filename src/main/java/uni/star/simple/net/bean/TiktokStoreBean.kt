/*
 * Holds one store record of certificate, shop, score, charge and status fields, each nullable and
 * mutable.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Implementing Serializable lets an instance go through Java object serialization, which works
 * because every field is a String or Int.
 */
class TiktokStoreBean(
    var certImgs: String?,
    var certName: String?,
    var certNo: String?,
    var certType: Int?,
    var clickFarmAt: String?,
    var createAt: String?,
    var dyShopId: String?,
    var dyShopName: String?,
    var dyShopOpenAt: String?,
    var dyShopScore: Int?,
    var isClickFarm: Int?,
    var reason: String?,
    var rniId: String?,
    var serChargeRate: String?,
    var status: Int?,
    var trade: String?,
    var unpaidServiceCharge: Int?,
    var updateAt: String?,
) : Serializable {

}
