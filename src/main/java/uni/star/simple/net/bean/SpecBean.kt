/*
 * Pairs a goods list with a spec list, and either may be null.
 */
package uni.star.simple.net.bean

class SpecBean(
    var goodsList: List<SpecGoodsBean>?,
    var specList: List<SpecListBean>?
)
