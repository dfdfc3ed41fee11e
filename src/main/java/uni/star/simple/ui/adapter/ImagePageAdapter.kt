/*
 * Supplies one zoomable PhotoView per URL to a ViewPager, loading each image with a placeholder
 * and reporting taps by page position. The ViewPager calls instantiateItem and destroyItem as
 * pages scroll in and out. Each view is both added to the container and returned as the page key,
 * which isViewFromObject compares by identity.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.jallelin.common.util.ImageLoader
import java.io.IOException

class ImagePageAdapter(val imageUrls: List<String>): PagerAdapter() {

    private var onClickListener:OnPageClickListener?=null

    override fun getCount(): Int = imageUrls.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(container.context)
        try {
            ImageLoader.loadWithPlaceholder(imageUrls[position], photoView)
            photoView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The listener is read at tap time, so one set after the pages were built
                    // still receives the clicks.
                    onClickListener?.let {
                        it.onResult(position)
                    }
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
        }
        container.addView(photoView)
        return photoView
    }

    fun setOnClickListener(onClickListener: OnPageClickListener) {
        this.onClickListener = onClickListener
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    interface OnPageClickListener {
        fun onResult(position: Int)
    }

}
