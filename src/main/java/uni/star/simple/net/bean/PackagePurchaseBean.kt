/*
 * Wraps one page of PackagePurchaseListBean items with the total count and the first, last, next
 * and previous page flags.
 */
package uni.star.simple.net.bean

class PackagePurchaseBean(
    var endRow:Int?,
    var hasNextPage:Boolean?,
    var hasPreviousPage:Boolean?,
    var isFirstPage:Boolean?,
    var isLastPage:Boolean?,
    var list:List<PackagePurchaseListBean>?,
    var total:Int?
)
