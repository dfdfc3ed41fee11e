/*
 * One pintuan entry whose image, remaining count, order id and price are all nullable Strings.
 */
package uni.star.simple.net.bean

class MinePintuanListBean(
    var pintuan_image: String?,
    var residue_pt_num: String?,
    var pintuanorder_id: String?,
    var pintuan_price: String?
)
