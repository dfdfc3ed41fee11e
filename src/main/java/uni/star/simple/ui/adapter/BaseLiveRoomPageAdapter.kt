/*
 * Pages a fixed list of fragments in a ViewPager, titling each page with typeName from the
 * matching LiveRoomTypeBean. The page count is the size of titles, which must be non-null and must
 * not exceed the fragment count. Pages are shown when instantiated and hidden when destroyed, and
 * POSITION_NONE makes the pager rebuild them on notifyDataSetChanged.
 */
package uni.star.simple.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import uni.star.simple.net.bean.LiveRoomTypeBean

class BaseLiveRoomPageAdapter(fm: FragmentManager, titles: List<LiveRoomTypeBean?>?, mList: List<Fragment>)
    :FragmentStatePagerAdapter(fm){

    private val fragmentManager = fm
    private val titles = titles
    private val fragments = mList

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    /**
     * Super is not called, so the fragment is only hidden here and stays in the manager.
     */
    override fun destroyItem(container: View, position: Int, `object`: Any) {
        val fragment = fragments[position]
        fragmentManager.beginTransaction().hide(fragment).commit()
    }

    override fun getCount(): Int {
        return titles?.size!!
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Entries of titles are nullable; a null entry or typeName throws through the !!.
        return titles?.get(position)?.typeName!!
    }

    override fun instantiateItem(container: View, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commit()
        return fragment
    }
}
