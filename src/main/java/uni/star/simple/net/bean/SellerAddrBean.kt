/*
 * Same fields as SellerAddressBean, but every value, including the ids and the default flag, is
 * typed as String.
 */
package uni.star.simple.net.bean

class SellerAddrBean(
    var areaId: String?,
    var areaInfo: String?,
    var cityId: String?,
    var daddressCompany: String?,
    var daddressDetail: String?,
    var daddressId: String?,
    var daddressIsdefault: String?,
    var daddressTelphone: String?,
    var sellerName: String?,
    var storeId: String?
)
