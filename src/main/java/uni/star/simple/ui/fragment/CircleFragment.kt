/*
 * Shows two child pages under a tab strip with custom tab views, pairing each title with the
 * fragment at the same index. initView builds the pager and links the tabs. It then installs the
 * custom tab views and styles the first tab as selected, and only afterwards registers this
 * fragment as the tab listener. On each selection or reselection, every tab is restyled. The
 * chosen tab gets black text at sp_20 with a visible underline, and the others get color_99 text
 * at sp_15 with the underline gone.
 */
package uni.star.simple.ui.fragment

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_circle.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.circle.BurstCircleFragment
import uni.star.simple.ui.fragment.circle.PublicityCircleFragment

/**
 * Every styling loop runs over titles.indices, so the number of tabs it touches is the number of
 * titles.
 */
class CircleFragment : BaseFragment(), XTabLayout.OnTabSelectedListener {

    /**
     * These are the tab labels in page order; index 0 is the tab styled as selected at start.
     */
    private val titles: List<String> by lazy {
        listOf("爆款", "宣发")
    }

    /**
     * This list is filled in initView in the same order as titles, so fragments[i] belongs under
     * titles[i].
     */
    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList()
    }

    override fun getLayoutId() = R.layout.fragment_circle

    override fun initView() {
        fragments.add(BurstCircleFragment())
        fragments.add(PublicityCircleFragment())
        val adapter = BasePageAdapter(childFragmentManager, titles, fragments)
        viewpager.adapter = adapter
        viewpager.offscreenPageLimit = 2
        // The tabs are created here from the pager, so setupTabViews must run after this line for
        // getTabAt to find them.
        tablayout.setupWithViewPager(viewpager)
        setupTabViews()
        // The listener is registered after the initial styling, so the first tab's look comes from
        // setupTabViews rather than from a selection callback.
        tablayout.addOnTabSelectedListener(this)
    }

    private fun setupTabViews() {
        for (i in titles.indices) {
            // Each title gets one custom view, which holds the label and the lineSelected
            // underline looked up below.
            val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_circle_tab_item, null)
            tabView.findViewById<TextView>(R.id.tabItemNameTv).text = titles[i]
            tablayout.getTabAt(i)?.customView = tabView
        }
        // This repeats the selected look from onTabSelected for tab 0. A missing custom view or
        // child raises an exception that is printed and swallowed, which leaves the tab unstyled.
        try {
            val tvTabName =
                tablayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)
                    ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
            val vLine =
                tablayout.getTabAt(0)?.customView?.findViewById<View>(R.id.lineSelected)!!
            tvTabName.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            // getDimensionPixelSize already returns whole pixels, so COMPLEX_UNIT_PX stops the
            // size from being scaled a second time.
            tvTabName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.sp_20).toFloat()
            )
            vLine.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This applies the same restyling as onTabSelected, so tapping the current tab re-applies the
     * selected look.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {
        try {
            for (i in titles.indices) {
                // A null tab matches no index, so every tab gets the unselected style.
                if (tab != null && i == tab.position) {
                    val tvTabName =
                        tablayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)
                            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
                    val vLine =
                        tablayout.getTabAt(i)?.customView?.findViewById<View>(R.id.lineSelected)!!
                    tvTabName.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black
                        )
                    )
                    tvTabName.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.sp_20).toFloat()
                    )
                    vLine.visibility = View.VISIBLE
                } else {
                    val tvTabName =
                        tablayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)
                            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
                    val vLine =
                        tablayout.getTabAt(i)?.customView?.findViewById<View>(R.id.lineSelected)!!
                    tvTabName.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_99
                        )
                    )
                    // Unselected tabs shrink to sp_15. For example, with tab 1 chosen, tab 0 shows
                    // color_99 text at sp_15 with no underline.
                    tvTabName.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.sp_15).toFloat()
                    )
                    vLine.visibility = View.GONE
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is left empty because onTabSelected already restyles every tab, including the one being
     * left.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        // An exception on any tab ends the loop there, and later tabs keep their previous style.
        try {
            for (i in titles.indices) {
                // Only the index equal to the chosen tab's position gets black sp_20 text with the
                // underline shown; the else branch handles all other indices.
                if (tab != null && i == tab.position) {
                    val tvTabName =
                        tablayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)
                            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
                    val vLine =
                        tablayout.getTabAt(i)?.customView?.findViewById<View>(R.id.lineSelected)!!
                    tvTabName.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black
                        )
                    )
                    tvTabName.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.sp_20).toFloat()
                    )
                    vLine.visibility = View.VISIBLE
                } else {
                    val tvTabName =
                        tablayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tabItemNameTv)
                            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
                    val vLine =
                        tablayout.getTabAt(i)?.customView?.findViewById<View>(R.id.lineSelected)!!
                    tvTabName.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_99
                        )
                    )
                    tvTabName.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.sp_15).toFloat()
                    )
                    vLine.visibility = View.GONE
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
