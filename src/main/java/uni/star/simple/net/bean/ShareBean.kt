/*
 * bitmap defaults to null, so three arguments are enough to build one.
 */
package uni.star.simple.net.bean

import android.graphics.Bitmap

class ShareBean(
    var title: String?,
    var icon: String?,
    var url: String?,
    var bitmap: Bitmap? = null,
)
