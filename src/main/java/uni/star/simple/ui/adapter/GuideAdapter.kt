/*
 * Pages through a list of views that already exist. Each page adds the view at its position to the
 * container and returns that same view as the page key, so isViewFromObject is an identity check.
 * The list must be non-null before the pager calls any method.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class GuideAdapter(private var views: List<View>? = null) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views!![position])
    }

    override fun getCount(): Int {
        return views!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views!![position])
        return views!![position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
