/*
 * Holds an amount string plus a nullable list of PayInfoBean entries, either of which may be null.
 */
package uni.star.simple.net.bean

class PayTypeBean(var order_amount: String?, var pay_info: List<PayInfoBean>?)
