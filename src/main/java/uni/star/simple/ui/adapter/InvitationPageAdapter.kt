/*
 * Shows a fixed list of pre-built views as ViewPager pages. The view at a position is attached
 * when it is instantiated and that same view is detached when it is destroyed, so the views are
 * kept and reused rather than recreated.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class InvitationPageAdapter(pagerViewList:List<View>): PagerAdapter() {

    var pages: List<View> = pagerViewList

    /**
     * 获取页卡数
     */
    override fun getCount(): Int {
        return pages.size
    }

    /**
     * 判断出去的view是否等于进来的view
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    /**
     * 销毁view对象, 会把需要销毁的对象的索引位置传进来，就是position
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pages[position])
    }

    /**
     * 将对应位置的view添加到容器中并返回
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages[position])
        return pages[position]
    }

    override fun getPageWidth(position: Int): Float {
        // Each page takes 98% of the pager width, which leaves a sliver of the next page visible.
        return 0.98f
    }

}
