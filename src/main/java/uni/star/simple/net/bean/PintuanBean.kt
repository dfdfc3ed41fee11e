/*
 * Wraps nullable Int totals for count and page around a nullable list of PintuanListBean.
 */
package uni.star.simple.net.bean

class PintuanBean(
    var total_count: Int?,
    var total_page: Int?,
    var data: List<PintuanListBean>?
)
