/*
 * Holds the order amount, a timeout value and the list of payment options offered.
 */
package uni.star.simple.net.bean

class PHPPayTypeBean(
    var order_amount:String?,
    var time_out:Long?,
    var pay_info:List<PHPPayTypeInfoBean>?
)
