/*
 * Carries one page of goods: a nullable list of GoodsListBean entries plus paging flags and
 * counts, all nullable.
 */
package uni.star.simple.net.bean

class GoodsBean(var endRow: Int?,
                var hasNextPage: Boolean?,
                var hasPreviousPage: Boolean?,
                var isFirstPage: Boolean?,
                var isLastPage: Boolean?,
                var list: MutableList<GoodsListBean>?,
                var total: Int?
) {
}
