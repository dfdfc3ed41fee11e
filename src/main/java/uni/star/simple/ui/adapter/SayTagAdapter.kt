/*
 * Feeds a tag cloud from a list of strings. The cloud asks for the count, each item, a weight and
 * a view per position, and every answer comes from that one list. Tag views alternate between two
 * styles by position parity.
 */
package uni.star.simple.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.moxun.tagcloudlib.view.TagsAdapter
import uni.star.simple.R

/**
 * desc   : 标签云的适配器
 */
class SayTagAdapter(private val dataSet: List<String>?) : TagsAdapter() {

    /**
     * dataSet is not null-checked here, in getItem or in getView, so a null list makes each of
     * them throw.
     */
    override fun getCount(): Int {
        return dataSet!!.size
    }

    override fun getItem(position: Int): Any {
        return dataSet!![position]
    }

    /**
     * The weight depends only on the index and cycles from 0 to 6: position 9 gives 2, and
     * position 14 gives 0.
     */
    override fun getPopularity(position: Int): Int {
        return position % 7
    }

    override fun getView(context: Context, position: Int, parent: ViewGroup): View {
        // The view is inflated without attaching it, so the cloud can place the returned view
        // itself.
        var view = LayoutInflater.from(context).inflate(R.layout.tag_item_view, parent, false);
        var tagNameTv = view.findViewById<TextView>(R.id.tagNameTv)
        // Even positions (0, 2, …) get bg_733_cor25 with white text, and odd positions get
        // bg_white_cor25 with color_37 text.
        if (position % 2 == 0) {
            tagNameTv.background = ContextCompat.getDrawable(context, R.drawable.bg_733_cor25)
            tagNameTv.setTextColor(ContextCompat.getColor(context, R.color.white))
        }else{
            tagNameTv.background = ContextCompat.getDrawable(context, R.drawable.bg_white_cor25)
            tagNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_37))
        }
        tagNameTv.text = dataSet!![position]
        return view
    }

    override fun onThemeColorChanged(view: View, themeColor: Int) {
        // The given theme color is ignored, and the background is always set fully transparent.
        view.setBackgroundColor(Color.parseColor("#00000000"))
    }
}
