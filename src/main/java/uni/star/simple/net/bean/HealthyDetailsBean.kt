/*
 * Holds detail fields for one goods class, with two nullable child lists, firstList and nextList.
 */
package uni.star.simple.net.bean

/**
 * goodsClassId and goodsClassParentId are strings here, unlike the Int goodsClassId in
 * GoodsClassBean, so ids need converting before they can be matched across the two types.
 */
class HealthyDetailsBean(var colorCode: String?,
                         var firstList: MutableList<FirstListBean>?,
                         var gcDescription: String?,
                         var gcImage: String?,
                         var gcKeywords: String?,
                         var goodsClassId: String?,
                         var goodsClassName: String?,
                         var goodsClassParentId: String?,
                         var mp4: String?,
                         var nextList: MutableList<NextListBean>?) {
}
