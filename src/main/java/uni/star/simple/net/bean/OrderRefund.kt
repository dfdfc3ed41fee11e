/*
 * Holds three nullable integer refund fields, named in snake_case unlike the other classes.
 */
package uni.star.simple.net.bean

class OrderRefund(
        var refund_id: Int?,
        var refund_state: Int?,
        var seller_state: Int?
)
