/*
 * Pages a fixed list of fragments with matching titles. Pages leaving the window are hidden rather
 * than removed. Each page is shown again when it is instantiated.
 */
package uni.star.simple.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * getCount uses titles, so mList must have at least as many fragments as there are titles.
 */
class WalletPageAdapter(private val fm: FragmentManager, private val titles: List<String>, private val mList: List<Fragment>):FragmentStatePagerAdapter(fm){

    /**
     * This hides the fragment and does not call the superclass, so it is never removed from the
     * manager.
     */
    override fun destroyItem(container: View, position: Int, `object`: Any) {
        val fragment = mList[position]
        fm.beginTransaction().hide(fragment).commit()
    }

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = mList[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun instantiateItem(container: View, position: Int): Any {
        val obj = super.instantiateItem(container, position) as Fragment
        fm.beginTransaction().show(obj).commit()
        return obj
    }

    /**
     * POSITION_NONE makes every page count as changed, so notifyDataSetChanged re-instantiates all
     * of them.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * Each page takes 98% of the pager width, so a sliver of the next page shows.
     */
    override fun getPageWidth(position: Int): Float {
        return 0.98f
    }
}
