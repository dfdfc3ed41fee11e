/*
 * Hosts a wallet screen with two ViewPagers of two pages each. Both pagers use the same two tab
 * labels. Each pager's page-selected listener swaps the header image and moves the other pager to
 * the same index, so the pair shows matching pages. initView reads the starting tab from the
 * intent and wires the back and rules buttons. initData builds both pagers and then selects that
 * tab, so it relies on initView having run first.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.ui.adapter.WalletPageAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.weight.ScalePageTransformer

class WalletActivity : BaseActivity() {
    /**
     * Shared by both adapters, so index 0 is star beans and index 1 is points in either pager.
     */
    private val tabTitles by lazy {
        listOf(
            "星豆",
            "积分"
        )
    }
    private val starFragments by lazy { ArrayList<Fragment>() }
    /**
     * Pages of viewpager2; index i here pairs with index i of starFragments in viewpager.
     */
    private val pointFragments by lazy { ArrayList<Fragment>() }
    /**
     * Tab to select once both pagers are built; it comes from the position extra and is 0 when
     * that extra is absent.
     */
    var tabPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        //Fragment pager
        starFragments.add(StarBeanFragment())
        starFragments.add(IntegralFragment())
        val adapter = WalletPageAdapter(supportFragmentManager, tabTitles, starFragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With only two pages, a limit of 2 keeps both pages created, so neither is torn down
        // while the other is shown.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.viewpager).setPageMarginDrawable(R.color.color_trans)
        val scalePageTransformer = ScalePageTransformer(false)
        findViewById<ViewPager>(R.id.viewpager).setPageTransformer(false, scalePageTransformer)
        findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<ImageView>(R.id.image).background = ContextCompat.getDrawable(
                        baseContext,
                        R.drawable.bg_wallet_one
                    )
                } else {
                    findViewById<ImageView>(R.id.image).background = ContextCompat.getDrawable(
                        baseContext,
                        R.drawable.bg_wallet_two
                    )
                }
                // Mirrors this selection into viewpager2. When that pager's listener echoes back
                // with the same index, ViewPager ignores a setCurrentItem to the page it already
                // shows, so the two listeners stop after one round.
                findViewById<ViewPager>(R.id.viewpager2).setCurrentItem(position, true)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        //=====================================================分割================================================================
        pointFragments.add(XingStarFragment())
        pointFragments.add(PointFragment())
        val adapter1 = WalletPageAdapter(supportFragmentManager, tabTitles, pointFragments)
        findViewById<ViewPager>(R.id.viewpager2).adapter = adapter1
        findViewById<ViewPager>(R.id.viewpager2).offscreenPageLimit = 2
        // The same tab layout is bound again, this time to viewpager2, after its binding to
        // viewpager above; the page listeners keep both pagers on one index either way.
        findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager2))
        findViewById<ViewPager>(R.id.viewpager2).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<ImageView>(R.id.image).background = ContextCompat.getDrawable(
                        baseContext,
                        R.drawable.bg_wallet_one
                    )

                } else {
                    findViewById<ImageView>(R.id.image).background = ContextCompat.getDrawable(
                        baseContext,
                        R.drawable.bg_wallet_two
                    )
                }
                // Mirrors the selection in the other direction, so a swipe on either pager moves
                // both pagers and sets the same header image.
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, true)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Selects the starting tab; the ?. skips the selection when getTabAt gives null for that
        // index.
        findViewById<XTabLayout>(R.id.tablayout).getTabAt(tabPosition)?.select()


    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_wallet")
        tabPosition = intent.getIntExtra("position", 0)
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.rules).setOnSingleClickListener {
            val intent = Intent(baseContext, WalletRuleActivity::class.java)
            // Passes the top pager's current page, 0 for star beans or 1 for points, which
            // WalletRuleActivity uses to pick which rules to show.
            startActivity(intent.putExtra("position", findViewById<ViewPager>(R.id.viewpager).currentItem))
        }


    }


}
