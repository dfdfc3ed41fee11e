/*
 * Pairs a list of RegimentListBean items with total item and page counts.
 */
package uni.star.simple.net.bean

class RegimentBean(
    var total_count: Int?,
    var total_page: Int?,
    var data: List<RegimentListBean>?
)
