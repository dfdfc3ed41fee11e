/*
 * Builds ViewPager pages from a list of URLs by inflating item_pager_img and loading each URL into
 * its image with Glide over a black placeholder. URLs that look like video files show a play
 * button, and tapping it hands the URL to the registered OnUrlClickListener; other pages hide the
 * button. Each inflated item view is added to the container and returned as the page key.
 */
package uni.star.simple.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R

class ImagePagerAdapter(private val context: Context, private val list: ArrayList<String>) :
    PagerAdapter() {
    private var onClickListener: OnUrlClickListener? = null
    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_pager_img, null)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        val palyVideoIv = itemView.findViewById<ImageView>(R.id.palyVideoIv)

        Glide.with(context)
            .load(list[position])
            .placeholder(R.color.black)
            .into(imageView)

        // 视频文件显示播放按钮
        if(list[position].contains(".mp4")||
            list[position].contains(".3gp")||
            list[position].contains(".avi")||
            list[position].contains(".wmv")){
            // This is a substring match anywhere in the URL, so "clip.mp4?t=1" also shows the
            // button.
            palyVideoIv.visibility = ImageView.VISIBLE
        } else {
            palyVideoIv.visibility = ImageView.GONE
        }

        // Every page gets this handler, but it can only be tapped while the button is visible, and
        // the listener is looked up at tap time.
        palyVideoIv.setOnSingleClickListener {
            onClickListener?.onResult(list[position].toString())
        }

        viewGroup.addView(itemView)
        return itemView
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        viewGroup.removeView(obj as View)
    }

    interface OnUrlClickListener {
        fun onResult(url: String)
    }

    fun setOnClickListener(onClickListener: OnUrlClickListener) {
        this.onClickListener = onClickListener
    }
}
