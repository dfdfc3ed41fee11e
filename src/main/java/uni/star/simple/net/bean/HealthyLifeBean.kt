/*
 * Holds a goods class summary: id, name, image, parent id and a nullable nextList.
 */
package uni.star.simple.net.bean

class HealthyLifeBean(var goodsClassId: String?,
                      var goodsClassName: String?,
                      var gcImage: String?,
                      var goodsClassParentId: String?,
                      var nextList: MutableList<NextListBean>?) {

}
