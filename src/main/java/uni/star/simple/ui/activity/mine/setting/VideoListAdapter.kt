/*
 * Binds each VideoBean to a listitem_video row by building a file URI from item.path and loading
 * it into the row's image view, passing ic_default_product as the placeholder.
 */
package uni.star.simple.ui.activity.mine.setting

import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.body.VideoBean
import java.io.File

class VideoListAdapter: BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.listitem_video) {
	override fun convert(holder: BaseViewHolder, item: VideoBean) {
		ImageLoader.loadWithPlaceholder(Uri.fromFile(File(item.path)), holder.getView<ImageView>(com.core.util.R.id.image),
			R.mipmap.ic_default_product)

	}
}
