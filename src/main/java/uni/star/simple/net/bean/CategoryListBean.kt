/*
 * Describes one category node by icon, id, level, name and parent id; implements Serializable, and
 * check defaults to false when omitted.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class CategoryListBean(
        var icon: String?,
        var id: String?,
        var level: Int?,
        var name: String?,
        var parentId: String?,
        var check: Boolean? = false
) : Serializable
