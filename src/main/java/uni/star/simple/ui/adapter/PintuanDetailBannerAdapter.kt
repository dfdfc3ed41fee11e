/*
 * Binds the pages of the detail banner. Every URL is loaded as a rounded image, and a play overlay
 * appears when the URL contains a video extension.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.ImageView
import com.jallelin.common.util.ImageLoader
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import uni.star.simple.R

// 拼团-详情轮播图
class PintuanDetailBannerAdapter : BaseBannerAdapter<String>() {

    override fun bindData(holder: BaseViewHolder<String>, data: String, position: Int, pageSize: Int) {
        val image: ImageView = holder.findViewById(R.id.banner_image)
        val videoBg: ImageView = holder.findViewById(R.id.palyVideoIv)
        ImageLoader.loadRounded(data, image, 5f, null, R.mipmap.ic_default_product)
        // The match is a plain substring test anywhere in the URL, so any URL that contains ".mp4"
        // counts as a video.
        if (data.contains(".mp4") || data.contains(".3gp") || data.contains(".avi") || data.contains(".wmv")) {
            videoBg.visibility = View.VISIBLE
        } else {
            videoBg.visibility = View.GONE
        }
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.listitem_pintuan_banner
}
