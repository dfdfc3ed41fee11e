package uni.star.simple.net.bean

/**
 *
 * @description：一级分类
 *
 */

class FirstListBean(
    var gcImage: String?,
    var goodsClassId: String?,
    var goodsClassName: String?,
    var goodsClassParentId: String?,
    var colorCode: String?
)
