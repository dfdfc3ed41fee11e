/*
 * Holds one address record with every field nullable; Serializable lets it be serialized whole.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * addressIsDefault and addressLatitude are kept as strings, not Boolean or numbers.
 */
class AddressBean (
        var addressDetail: String?,
        var addressId: Int?,
        var addressIsDefault: String?,
        var addressLatitude: String?,
        var addressMobPhone: String?,
        var addressRealname: String?,
        var provinceId: Int?,
        var provinceName: String?,
        var cityId: Int?,
        var cityName: String?,
        var areaId: Int?,
        var areaInfo: String?,
        var areaName: String?

):Serializable
