/*
 * Holds one address record with receiver, phone, area ids and a default marker kept as text.
 */
package uni.star.simple.net.bean

class PHPDefaultAddressBean(
    var address_id:String?,
    var receiver:String?,
    var phone:String?,
    var area:String?,
    var address:String?,
    var default:String?,
    var city_id:String?,
    var area_id:String?)
