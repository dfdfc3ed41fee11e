/*
 * Shows a two-page screen: a ViewPager holds two ZeroItemFragment pages, built with arguments 1
 * and 2, and is linked both to an XTabLayout and to two separate text tabs. initView sets up the
 * header and the click handlers. initData then builds the pages, picks the starting tab from the
 * "type" extra and loads the balance. Swipes, XTabLayout taps and text-tab taps all lead to
 * updateTabStyles, which marks the active text tab. The balance is loaded in a chain: member data
 * is fetched first and its level is stored in PreferenceStore, and only then is profit data
 * fetched to fill the header.
 */
package uni.star.simple.ui.activity.mine.task

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.PreferenceStore
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.mine.upgrade.UserUpgradeActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.market.ZeroItemFragment
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class MarketZeroActivity : BaseActivity(), ViewClickListener,
    ViewPager.OnPageChangeListener {
    /**
     * Titles pair with fragments by index inside BasePageAdapter, so both lists must stay in the
     * same order with the same length.
     */
    private val tabTitles: List<String> by lazy { listOf("0元乐购", "理财达人") }
    /**
     * Filled only by initData; each call appends two more pages.
     */
    private val fragments: java.util.ArrayList<Fragment> by lazy { arrayListOf() }
    override fun getLayoutId(): Int {
        return R.layout.activity_market_zero
    }


    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar pads the top header below the status bar, and the transparent status bar color
        // lets the header show through.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById(R.id.top)).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }


    override fun initData() {
        fragments.add(ZeroItemFragment().newInstance(1))
        fragments.add(ZeroItemFragment().newInstance(2))
        val adapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments alive instead of recreating them
        // when switching.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)

        // The extra is read as a String and parsed, so "1" opens the second page and a missing
        // extra opens the first; a non-numeric string makes toInt throw NumberFormatException.
        val type = if (intent.hasExtra("type")) {
            val intValue = intent.getStringExtra("type")!!.toInt()
            intValue
        } else {
            0
        }
        val tab = findViewById<XTabLayout>(R.id.tabLayout).getTabAt(type)
        // The safe call skips selection when getTabAt returns null.
        tab?.select()

        loadMemberLevel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_point_change");
        findViewById<TextView>(R.id.titleTv).text = "积分兑换"
        findViewById<TextView>(R.id.nextTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nextTv).text = "兑换记录"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener {
            AnkoInternals.internalStartActivity(this, MarketChangeRecordActivity::class.java, emptyArray())
        }
        findViewById<ImageView>(R.id.moreIntegral).setOnSingleClickListener {
            finish()
        }
        // The header is kept transparent to match the transparent status bar color set in
        // initImmersionBar.
        findViewById<RelativeLayout>(R.id.top).setBackgroundColor(
            ContextCompat.getColor(
                baseContext, R.color.color_trans
            )
        )

        findViewById<TextView>(R.id.tab1).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab2).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.upgradeTv).setOnSingleClickListener(this)
        // The upgrade button starts hidden even though its click is handled in onSingleClick.
        findViewById<ImageView>(R.id.upgradeTv).visibility = View.GONE

    }


    override fun onLastClick(v: View) {
        // Calls the interface's default body explicitly, because the class also inherits from
        // BaseActivity and the super call must name ViewClickListener.
        super<ViewClickListener>.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // Views are matched by identity against fresh lookups. When the page actually changes,
        // onPageSelected also calls updateTabStyles with the same index.
        if (v == findViewById<TextView>(R.id.tab1)) {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, true)
            updateTabStyles(0)

        } else if (v == findViewById<TextView>(R.id.tab2)) {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, true)
            updateTabStyles(1)

        } else if (v == findViewById<ImageView>(R.id.upgradeTv)) {
            val intent =
                Intent(this, UserUpgradeActivity::class.java)
            startActivity(intent)
        }
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the text tabs in step when the page changes through a swipe or an XTabLayout tap, not
     * only through the text tabs.
     */
    override fun onPageSelected(position: Int) {
        updateTabStyles(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * color_37 marks the active tab and color_99 the inactive one; any index other than 0 or 1
     * leaves both tabs as they are.
     */
    private fun updateTabStyles(type: Int) {
        when (type) {
            0 -> {
                AppUtils.setBoldTypeface(findViewById<TextView>(R.id.tab1))
                AppUtils.setNormalTypeface(findViewById<TextView>(R.id.tab2))
                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_37
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
            }

            1 -> {
                AppUtils.setNormalTypeface(findViewById<TextView>(R.id.tab1))
                AppUtils.setBoldTypeface(findViewById<TextView>(R.id.tab2))
                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_37
                    )
                )
            }
        }
    }

    private fun loadMemberLevel() {
        // Guests see a zero balance without any request
        if (!LoginManager.isLoggedIn()) {
            findViewById<TextView>(R.id.integralTip).text = "积分余额（累计抵扣¥0）"
            findViewById<TextView>(R.id.integral).text ="0"
            return
        }
        // When the member response has null data, no profit request is made, and the balance views
        // keep whatever the layout shows.
        apiService().getMember().subscribeCallback(this) { result ->
            if (result.data != null) {
                // The non-null assertion requires level to be present whenever data is non-null;
                // otherwise it throws inside the callback.
                PreferenceStore.putInt("level", result.data?.level!!)
                loadMemberProfit()
            }

        }
    }

    private fun loadMemberProfit() {
        apiService().getMemberProfit().subscribeCallback(this,) { result ->
            if (result.data != null) {
                // The deduction is inserted as is, so a cumulativeDeduction of 12.5 renders as
                // "¥12.5" inside the parentheses.
                findViewById<TextView>(R.id.integralTip).text = "积分余额（累计抵扣¥${result.data?.cumulativeDeduction}）"
                findViewById<TextView>(R.id.integral).text = result.data?.memberPoints

            }
        }
    }

}
