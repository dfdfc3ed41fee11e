/*
 * ReturnGoodsDetailBean nests this type; its ids and default flag are Int, unlike SellerAddrBean's
 * strings.
 */
package uni.star.simple.net.bean

class SellerAddressBean(
    var areaId: Int?,
    var areaInfo: String?,
    var cityId: Int?,
    var daddressCompany: String?,
    var daddressDetail: String?,
    var daddressId: Int?,
    var daddressIsdefault: Int?,
    var daddressTelphone: String?,
    var sellerName: String?,
    var storeId: Int?
)
