/*
 * One buyer row, where expiryNum is an Int while the other counts are Strings.
 */
package uni.star.simple.net.bean

class SupplyChainOrderBuyPeopleListBean(
    var expiryNum: Int?,
    var icon: String?,
    var memberName: String?,
    var orderNum: String?,
    var payNum: String?,
    var successNum: String?
) {
}
