/*
 * Uses the same paging shape as ExChangeOrderBean, but its nullable list holds
 * ExChangeProductListBean items instead.
 */
package uni.star.simple.net.bean

class ExChangeProductBean(
	var endRow: Int?,
	var hasNextPage: Boolean?,
	var hasPreviousPage: Boolean?,
	var isFirstPage: Boolean?,
	var isLastPage: Boolean?,
	var list: List<ExChangeProductListBean?>?,
	var total: Int?
)
