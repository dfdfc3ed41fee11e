/*
 * Runs a market screen whose ViewPager holds a single BigTiktokFragment and whose RadioGroup is
 * kept in step with the pager in both directions. The top bar's background, elevation and the
 * visibility of pagerChangeLayout depend on two shared fields, scrollOffset and tabState.
 * LiveEventBus events update these fields, and the page shown decides which one is applied. The
 * fragment also shows a cart-count badge from the API, refreshed on login and refresh events, and
 * broadcasts sub-tab clicks as an index.
 */
package uni.star.simple.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_market.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.buy.CartActivity
import uni.star.simple.ui.activity.home.search.SearchActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.market.BigTiktokFragment
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class MarketFragment : BaseFragment(), ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener, ViewClickListener {
    private val titles: List<String> by lazy {
        listOf(
            "合伙人计划"
        )
    }
    /**
     * Starts empty and is filled in initView, so it must be filled before the adapter below is
     * built.
     */
    private val fragments: ArrayList<Fragment> by lazy { arrayListOf() }

    override fun getLayoutId(): Int = R.layout.fragment_market

    /**
     * Index 0 bolds changeTab1, colors tab1 color_33 and tab2 color_99, and shows only the first
     * underline; index 1 is the mirror image. Any other index leaves the tabs unchanged.
     */
    private fun selectChangeTab(index: Int) {
        when (index) {
            0 -> {
                AppUtils.setBoldTypeface(changeTab1)
                AppUtils.setNormalTypeface(changeTab2)
                tab1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_33))
                tab2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_99))
                changeTabLine1.visibility = View.VISIBLE
                changeTabLine2.visibility = View.GONE
            }
            1 -> {
                AppUtils.setNormalTypeface(changeTab1)
                AppUtils.setBoldTypeface(changeTab2)
                tab1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_99))
                tab2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_33))
                changeTabLine1.visibility = View.GONE
                changeTabLine2.visibility = View.VISIBLE
            }
        }
    }

    override fun initView() {
        fragments.add(BigTiktokFragment())
        val mAdapter = BasePageAdapter(childFragmentManager, titles, fragments)
        viewpager.adapter = mAdapter
        // Keeps one page on each side of the current page alive while swiping.
        viewpager.offscreenPageLimit = 1
        viewpager.addOnPageChangeListener(this)
        radioGroup.setOnCheckedChangeListener(this)
    }

    private fun requestCartNum() {
        apiService().getCartGoodsNum().subscribeCallback(context) {
            // The badge shows only when countNum is present and positive. For example, 3 shows
            // "3", while 0, a null count or null data hides the badge.
            if (it.data?.countNum?.let { n -> n > 0 } == true) {
                cartNum.visibility = View.VISIBLE
                cartNum.text = it.data?.countNum.toString()
            } else {
                cartNum.visibility = View.GONE
            }
        }
    }

    /**
     * changeTab1 and tab1 both mean index 0, and changeTab2 and tab2 both mean index 1. The index
     * restyles the tabs here and is posted so that observers of that key can switch to match.
     * Other views are ignored.
     */
    override fun onSingleClick(v: View) {
        if (v == changeTab1 || v == tab1) {
            selectChangeTab(0)
            LiveEventBus.get<Int>("bus_key_change_zero_pager_change").post(0)
        } else if (v == changeTab2 || v == tab2) {
            selectChangeTab(1)
            LiveEventBus.get<Int>("bus_key_change_zero_pager_change").post(1)
        }
    }

/////////////////////////////////////////////////////////////////////////
// RadioGroup.OnCheckedChangeListener
/////////////////////////////////////////////////////////////////////////

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Checked ids other than the two radio buttons are ignored; the page change is animated.
        when (checkedId) {
            R.id.radiobutton1 -> {
                viewpager.setCurrentItem(0, true)
            }
            R.id.radiobutton2 -> {
                viewpager.setCurrentItem(1, true)
            }
        }
    }

/////////////////////////////////////////////////////////////////////////
// ViewPager.OnPageChangeListener
/////////////////////////////////////////////////////////////////////////

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Checking the matching radio button keeps the RadioGroup in step after a swipe. Page 0 takes
     * its bar style from scrollOffset, and page 1 takes it from tabState.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                radiobutton1.isChecked = true
                applyScrollTopBar()
            }
            1 -> {
                radiobutton2.isChecked = true
                applyPagerTopBar()
            }
        }
    }

    /**
     * Starts at 1, which gives a transparent bar with pagerChangeLayout hidden; it is set from the
     * "bus_key_change_zero_tab" event.
     */
    var tabState = 1
    /**
     * Starts at 0, which gives a transparent bar; it is set from the
     * "bus_key_recyclerview_scroll_change" event.
     */
    var scrollOffset = 0
    override fun initData() {
        // Without a login, the cart button opens LoginActivity instead of CartActivity.
        cart.setOnSingleClickListener {
            when {
                !LoginManager.isLoggedIn() -> {
                    startActivity(Intent(context, LoginActivity::class.java))
                }
                else -> startActivity(Intent(context, CartActivity::class.java))
            }
        }
        searchTv.setOnSingleClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }
        changeTab1.setOnSingleClickListener(this)
        changeTab2.setOnSingleClickListener(this)
        tab1.setOnSingleClickListener(this)
        tab2.setOnSingleClickListener(this)
        // The badge is fetched only for a logged-in user. After that it is refreshed by the
        // refresh-cart and login_success events, whose observers are tied to this fragment's
        // lifecycle.
        if (LoginManager.isLoggedIn()) {
            requestCartNum()
        }
        LiveEventBus.get<Any>("bus_key_refresh_cart_num")
            .observe(this, { requestCartNum() })
        LiveEventBus.get<Any>("login_success")
            .observe(this, { requestCartNum() })
        LiveEventBus.get<Any>("bus_key_intent_integral")
            .observe(this, { tab.getTabAt(1)?.select() })
        LiveEventBus.get("bus_key_change_zero_tab", Int::class.java)
            .observe(this, {
                tabState = it
                // Applied whatever page is showing, so it can override the scroll-based style on
                // page 0 until the next scroll event.
                applyPagerTopBar()
            })
        LiveEventBus.get("bus_key_change_zero_tab_click", Int::class.java)
            .observe(this, {
                // Restyles the tabs only; unlike onSingleClick, it does not post the index again.
                selectChangeTab(it)
            })
        LiveEventBus.get("bus_key_recyclerview_scroll_change", Int::class.java)
            .observe(this, {
                scrollOffset = it
                LogUtils.logDebug("TAG-->>", "bitTiktokStatus=$scrollOffset")
                applyScrollTopBar()
            })
    }

    /**
     * pagerChangeLayout is always hidden first. When scrollOffset is 1, Color.argb gives white at
     * alpha 1 of 255, which is almost transparent but still elevated. Values other than -1, 0 and
     * 1 leave the background and elevation as they were.
     */
    private fun applyScrollTopBar() {
        pagerChangeLayout.visibility = View.GONE
        when (scrollOffset) {
            -1 -> {
                top.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                top.elevation = 15f
            }
            0 -> {
                top.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_trans))
                top.elevation = 0f
            }
            1 -> {
                top.setBackgroundColor(Color.argb(scrollOffset, 255, 255, 255))
                top.elevation = 15f
            }
        }
    }

    private fun applyPagerTopBar() {
        // Clearing elevation first means a tabState outside 1 to 3 ends with no elevation but an
        // unchanged background and pagerChangeLayout.
        top.elevation = 0f
        when (tabState) {
            1 -> {
                pagerChangeLayout.visibility = View.GONE
                top.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_trans))
                top.elevation = 0f
            }
            // State 2 is the only state that shows pagerChangeLayout; states 2 and 3 share the
            // white, elevated bar.
            2 -> {
                pagerChangeLayout.visibility = View.VISIBLE
                top.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                top.elevation = 15f
            }
            3 -> {
                pagerChangeLayout.visibility = View.GONE
                top.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                top.elevation = 15f
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
