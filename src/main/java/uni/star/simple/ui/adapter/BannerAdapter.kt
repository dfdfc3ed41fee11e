/*
 * Binds banner pages for the bannerview library: each page inflates listitem_banner and loads the
 * entry's advCode as an image URL into banner_image.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.jallelin.common.util.ImageLoader
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import uni.star.simple.R
import uni.star.simple.net.bean.IndexApvListBean

class BannerAdapter: BaseBannerAdapter<IndexApvListBean>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.listitem_banner
    }

    /**
     * Holder and data may be null; either one being null gives a null view or URL, which is still
     * passed to ImageLoader.
     */
    override fun bindData(holder: BaseViewHolder<IndexApvListBean>?, data: IndexApvListBean?, position: Int, pageSize: Int) {
        val imageView = holder?.findViewById<ImageView>(R.id.banner_image)
        val picUrl = data?.advCode
        ImageLoader.loadWithPlaceholder(picUrl, imageView)
    }
}
