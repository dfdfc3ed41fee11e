/*
 * Pages goods class fragments in a ViewPager, taking titles from one list and fragments from a
 * second list at the same index. Pages are hidden rather than removed when the pager lets them go,
 * and shown again when instantiated, each through its own committed transaction.
 */
package uni.star.simple.ui.adapter

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

import uni.star.simple.net.bean.GoodsClassBean

class GoodsClassPageAdapter(
    fm: FragmentManager,
    titles: List<GoodsClassBean?>?,
    mList: List<Fragment>
) :
    FragmentStatePagerAdapter(fm) {
    private val fragmentManager: FragmentManager
    private val goodsClassList: List<GoodsClassBean?>?
    private val fragments: List<Fragment>

    init {
        goodsClassList = titles
        fragments = mList
        fragmentManager = fm
    }


    /**
     * Does not call super, so the list's fragment is only hidden, not removed.
     */
    override fun destroyItem(container: View, position: Int, obj: Any) {
        val mFragment: Fragment = fragments[position]
        val transaction: FragmentTransaction =
            fragmentManager.beginTransaction()
        transaction.hide(mFragment).commit()
    }

    /**
     * The title list sets the count, so the fragment list needs at least as many entries.
     */
    override fun getCount(): Int = this.goodsClassList!!.size

    override fun getItem(position: Int): Fragment = fragments[position]


    override fun getPageTitle(position: Int): CharSequence =
        goodsClassList!![position]!!.goodsClassName!!


    override fun instantiateItem(container: View, position: Int): Any {
        val mFragment: Fragment =
            super.instantiateItem(container, position) as Fragment
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        ft.show(mFragment).commit()

        return mFragment
    }


    /**
     * POSITION_NONE makes the pager re-create every page on notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
