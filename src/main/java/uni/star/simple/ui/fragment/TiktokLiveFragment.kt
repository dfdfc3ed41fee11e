/*
 * Hosts a two-tab pager with a follow list and a live room list, opening on the live tab, plus a
 * search button that starts the live room search screen. initView builds the child fragments,
 * passes them with their titles to the adapter, links the tab bar to the pager and then selects
 * the second tab.
 */
package uni.star.simple.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.ui.activity.home.search.TiktokLiveRoomSearchResultActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.live.new_.TiktokFollowFragment
import uni.star.simple.ui.fragment.live.new_.TiktokLiveRoomFragment

class TiktokLiveFragment : BaseFragment(), ViewClickListener {
    /**
     * Titles pair with fragments by index, so this order must match the order in which initView
     * adds the fragments.
     */
    private val tabTitles: List<String> by lazy {
        listOf(
            "收藏",
            "直播"
        )
    }
    private val fragments: ArrayList<Fragment> by lazy {
        arrayListOf()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.settlement).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.search).setOnSingleClickListener(this)

        // The list is cleared first so that repeated initView calls do not append duplicate pages.
        fragments.clear()
        fragments.add(TiktokFollowFragment())
        fragments.add(TiktokLiveRoomFragment())

        requireView().findViewById<ViewPager>(R.id.viewpager)
            .adapter = BasePageAdapter(
            childFragmentManager,
            tabTitles,
            fragments
        )
        // The limit is higher than the page count of two, so both pages stay in memory once they
        // are created.
        requireView().findViewById<ViewPager>(R.id.viewpager)
            .offscreenPageLimit = 3

        requireView().findViewById<XTabLayout>(R.id.tablayout)
            .setupWithViewPager(
                requireView().findViewById<ViewPager>(R.id.viewpager)
            )

        // Index 1 is the second title, so the live tab becomes the starting page.
        requireView().findViewById<XTabLayout>(R.id.tablayout)
            .getTabAt(1)
            ?.select()
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // The branch is chosen by comparing the clicked view with views looked up again from the
        // layout.
        when (v) {
            requireView().findViewById<TextView>(R.id.settlement) -> {

            }

            requireView().findViewById<TextView>(R.id.search) -> {
                startActivity(
                    Intent(
                        context,
                        TiktokLiveRoomSearchResultActivity::class.java
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
