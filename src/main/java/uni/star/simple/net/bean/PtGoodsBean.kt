/*
 * Groups PtGoodBean items under one store; PtConfirmOrderBean holds a list of these.
 */
package uni.star.simple.net.bean

class PtGoodsBean (
    var store_name: String?,
    var store_id: String?,
    var good: MutableList<PtGoodBean>?
)
