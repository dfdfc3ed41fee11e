/*
 * Paging wrapper with nullable flags and total, holding a list whose elements may themselves be
 * null.
 */
package uni.star.simple.net.bean

class ExChangeOrderBean(
	var endRow: Int?,
	var hasNextPage: Boolean?,
	var hasPreviousPage: Boolean?,
	var isFirstPage: Boolean?,
	var isLastPage: Boolean?,
	var list: List<ExchangeOrderListBean?>?,
	var total: Int?
)
