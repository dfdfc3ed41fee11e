/*
 * Pages category fragments that are supplied up front in mList and titled from titles. destroyItem
 * hides a fragment instead of removing it, and instantiateItem shows it again, so pages keep their
 * views while off screen. Returning POSITION_NONE makes every page be rebuilt on
 * notifyDataSetChanged.
 */
package uni.star.simple.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import uni.star.simple.net.bean.CategoryListBean

class CateGoryPageAdapter(
    fm: FragmentManager,
    private val titles: List<CategoryListBean>?,
    private val mList: List<Fragment>
) :
    FragmentStatePagerAdapter(fm) {

    private val fragmentManager: FragmentManager

    init {
        fragmentManager = fm

    }


    override fun destroyItem(container: View, position: Int, `object`: Any) {
        val fragment = mList[position]
        fragmentManager.beginTransaction().hide(fragment).commit()
    }

    override fun getCount(): Int {

        // titles must be non-null and no longer than mList, since getItem indexes mList with the
        // same positions.
        return titles!!.size
    }

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Each title's name must be non-null or the !! throws.
        return titles!![position].name!!
    }

    override fun instantiateItem(container: View, position: Int): Any {
        val fragment: Fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commit()

        return fragment
    }


    override fun getItemPosition(`object`: Any): Int {  // 用于刷新viewpager数据
        return PagerAdapter.POSITION_NONE
    }
}
