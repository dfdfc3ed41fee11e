/*
 * Holds one article's fields, all nullable; Serializable lets it be serialized whole.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class ArticleBean(
        var acId: Int?,
        var articleContent: String?,
        var articlePic: String?,
        var articleTime: String?,
        var articleTitle: String?,
        var articleUrl: String?
):Serializable
