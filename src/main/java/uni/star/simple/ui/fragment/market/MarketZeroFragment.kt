/*
 * Hosts two paged lists under a collapsing app bar, with a points summary and entries to the task
 * center, member upgrade and points exchange. The fragment registers itself as the tab, page and
 * click listener, so the XTabLayout, the ViewPager and the custom tab1/tab2 views all drive the
 * same page index. An event bus connects it to other screens: it listens for page-change requests,
 * and it posts the selected page and the app bar state. Each resume fetches member data first,
 * then profit data, and the profit call only runs after member data arrives.
 */
package uni.star.simple.ui.fragment.market

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.PreferenceStore
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_market_zero.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity
import uni.star.simple.ui.activity.mine.wallet.IntegralExchangeActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.activity.home.healthy.HealthyListActivity.OffsetStateListener
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class MarketZeroFragment : BaseFragment(), XTabLayout.OnTabSelectedListener, ViewClickListener,
    ViewPager.OnPageChangeListener {

    /**
     * Listed in the same order as the pages added in initView, so title index 0 belongs to the
     * first page.
     */
    private val tabTitles by lazy { listOf("0元乐购", "理财达人") }
    private val fragments by lazy { arrayListOf<Fragment>() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market_zero
    }

    override fun initView() {
        // The pages are created with arguments 1 and 2, and the order they are added fixes them at
        // positions 0 and 1, which onSingleClick and the bus observer rely on.
        fragments.add(ZeroItemFragment().newInstance(1))
        fragments.add(ZeroItemFragment().newInstance(2))
        val adapter = BasePageAdapter(childFragmentManager, tabTitles, fragments)
        viewpager.adapter = adapter
        // With only two pages, a limit of 2 keeps both pages alive while the user switches between
        // them.
        viewpager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewpager)

        tabLayout.addOnTabSelectedListener(this)
        viewpager.addOnPageChangeListener(this)

        tab1.setOnSingleClickListener(this)
        tab2.setOnSingleClickListener(this)

        // All three entries work the same way: a logged-out user is sent to the login screen
        // instead of the target screen.
        moreIntegral.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            startActivity(Intent(context, TaskCenterActivity::class.java))
        }

        upgradeTv.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            startActivity(Intent(context, MemberUpgradeActivity::class.java))
        }

        exChangeTv.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            startActivity(Intent(context, IntegralExchangeActivity::class.java))
        }

        appbarLayout.addOnOffsetChangedListener(AppBarOffsetListener())

        // The observer is bound to this fragment's lifecycle. The posted value is a page index, so
        // posting 1 animates to the second page.
        LiveEventBus.get("bus_key_change_zero_pager_change", Int::class.java)
            .observe(this) {
                viewpager.setCurrentItem(it, true)
            }
    }

    /**
     * Reloading on every resume means returning from login or an upgrade shows current values.
     */
    override fun onResume() {
        super.onResume()
        loadMemberInfo()
    }

    private fun loadMemberInfo() {
        // When logged out, the summary shows zeros, the upgrade entry is shown and exchange is
        // hidden, without any network call.
        if (!LoginManager.isLoggedIn()) {
            integralTip.text = "积分余额（累计抵扣¥0）"
            integral.text = "0"
            starBeanTv.text = "当前可换0星豆"
            starBeanTv.visibility = View.INVISIBLE
            upgradeTv.visibility = View.VISIBLE
            exChangeTv.visibility = View.GONE
            return
        }
        apiService().getMember()
            .subscribeCallback(context) {
                // The level is saved under "level" for other screens. The `!!` throws if level is
                // null. When data is null, neither visibility nor the balance texts are changed.
                if (it.data != null) {
                    PreferenceStore.putInt("level", it.data!!.level!!)
                    // Level 3 and above hides the upgrade entry and shows exchange; below 3 the
                    // upgrade entry shows and exchange is hidden.
                    if (it.data!!.level!! >= 3) {
                        upgradeTv.visibility = View.GONE
                        exChangeTv.visibility = View.VISIBLE
                    } else {
                        upgradeTv.visibility = View.VISIBLE
                        exChangeTv.visibility = View.GONE
                    }
                    refreshProfit()
                }
            }
    }



    /**
     * Fills the balance, the accumulated deduction and the star-bean text from the profit
     * response. The star-bean line stays invisible on both the logged-in and logged-out paths.
     */
    private fun refreshProfit() {
        apiService().getMemberProfit()
            .subscribeCallback(requireContext()) {
                if (it.data != null) {
                    integralTip.text = "积分余额（累计抵扣¥${it.data?.cumulativeDeduction}）"
                    integral.text = it.data?.memberPoints
                    starBeanTv.text = "当前可换${it.data?.currPointsToStarBean}星豆"
                    starBeanTv.visibility = View.INVISIBLE
                }
            }
    }

    // Posts 1 when the app bar is expanded, 2 when collapsed, 3 otherwise
    private class AppBarOffsetListener : OffsetStateListener() {
        /**
         * A null state falls through to the last branch and posts 3.
         */
        override fun onStateChanged(
            appBarLayout: AppBarLayout?,
            state: OffsetStateListener.AppBarState?
        ) {
            if (state == OffsetStateListener.AppBarState.EXPANDED) {
                LiveEventBus.get<Int>("bus_key_change_zero_tab").post(1)
            } else if (state == OffsetStateListener.AppBarState.COLLAPSED) {
                LiveEventBus.get<Int>("bus_key_change_zero_tab").post(2)
            } else {
                LiveEventBus.get<Int>("bus_key_change_zero_tab").post(3)
            }
        }
    }

    /**
     * Only selection restyles the tabs; the unselect and reselect callbacks do nothing.
     */
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabStyle(tab)
    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }

    /**
     * Maps the custom tab views to pages 0 and 1; clicks on any other view are ignored.
     */
    override fun onSingleClick(v: View) {
        if (v == tab1) {
            viewpager.currentItem = 0
        } else if (v == tab2) {
            viewpager.currentItem = 1
        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Reports every page change as its index, whether it came from a swipe, a tab click or a bus
     * request.
     */
    override fun onPageSelected(position: Int) {
        LiveEventBus.get<Int>("bus_key_change_zero_tab_click").post(position)
    }

    private fun updateTabStyle(tab: XTabLayout.Tab?) {
        // A null tab, or any position other than 0, bolds tab2.
        if (tab != null && tab.position == 0) {
            AppUtils.setBoldTypeface(tab1)
            AppUtils.setNormalTypeface(tab2)
        } else {
            AppUtils.setNormalTypeface(tab1)
            AppUtils.setBoldTypeface(tab2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
