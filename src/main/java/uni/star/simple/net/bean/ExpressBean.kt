/*
 * Carries a shipment's status fields and its ExpressListBean entries, every field a nullable
 * mutable string except the list.
 */
package uni.star.simple.net.bean

class ExpressBean(
    var msg: String?,
    var no: String?,
    var code: String?,
    var takeTime: String?,
    var updateTime: String?,
    var type: String?,
    var site: String?,
    var phone: String?,
    var courier: String?,
    var name: String?,
    var logo: String?,
    var courierPhone: String?,
    var state: String?,
    var list: MutableList<ExpressListBean>?
)
