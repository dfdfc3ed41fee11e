/*
 * Page totals plus a nullable list of MyPintuanListBean whose elements may also be null.
 */
package uni.star.simple.net.bean

class MyPintuanBean(
    var total_count: Int?,
    var total_page: Int?,
    var data: MutableList<MyPintuanListBean?>?
)
