/*
 * Holds a full order detail: receiver contact and address, create, pay, cancel and finish times,
 * state and type codes, an OrderRefund object, money totals and an OrderGoodsBean list.
 */
package uni.star.simple.net.bean

/**
 * As a plain class, two instances compare by reference, and no parameter has a default, so each
 * must be passed, even as null.
 */
class PtOrderDetailBean (
    var time_out: String?,
    var receiver_name: String?,
    var receiver_mobile: String?,
    var receiver_address: String?,
    var createtime: String?,
    var is_national: Int?,
    var canceltime: String?,
    var finnshed_time: String?,
    var  paytime: String?,
    var shipping_code: String?,
    var payment_code: String?,
    var  marketmanagelog_id: String?,
    var order_type: Int?,
    var xb_order_type: Int?,
    var lock_state: Int?,
    var delete_state: Int?,
    var order_refund: OrderRefund?,
    var pay_sn: String?,
    var order_id: String?,
    var order_sn: String?,
    var store_name: String?,
    var order_state: Int?,
    var remarks: String?,
    var goods_total_money: String?,
    var goods_pay_money: String?,
    var goods_pay_points: String?,
    var shipping_fee: String?,
    var actual_payment: String?,
    var goods: MutableList<OrderGoodsBean>?
)
