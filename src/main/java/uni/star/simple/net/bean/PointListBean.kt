/*
 * Holds one page of point items with paging flags, all nullable.
 */
package uni.star.simple.net.bean

class PointListBean(
  var endRow: Int?,
  var hasNextPage: Boolean?,
  var hasPreviousPage: Boolean?,
  var isFirstPage: Boolean?,
  var isLastPage: Boolean?,
  var list: List<PointItemBean>?,
  var total: Int?
)
