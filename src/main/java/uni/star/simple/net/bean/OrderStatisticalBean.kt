/*
 * Holds this and last month's order figures as text, each starting as an empty string.
 */
package uni.star.simple.net.bean

class OrderStatisticalBean(
    var currMonthFansOrder:String?="",//当月粉丝订单
    var currMonthOrder:String?="",    //当月订单
    var upMonthFansOrder:String?="",//上月粉丝订单
    var upMonthOrder:String?=""//上月订单
)
