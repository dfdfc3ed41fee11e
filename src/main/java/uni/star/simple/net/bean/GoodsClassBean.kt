/*
 * Describes one goods class node, and nextList nests more nodes of the same type, forming a tree.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class GoodsClassBean(var goodsClassId: Int?,
                     var goodsClassName: String?,
                     var nextList:MutableList<GoodsClassBean>?
                     ):Serializable {
}
