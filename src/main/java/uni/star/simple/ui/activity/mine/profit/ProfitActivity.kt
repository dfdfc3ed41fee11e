/*
 * Shows the user's earnings: a header with total and available amounts, and a tab strip of
 * earnings pages picked by level and server flags. initView reads the "level" extra and sets up
 * the toolbar. initData then starts a totals request and a chained pair of requests (video-award
 * time, then member info), and setupTabs needs both of those results. setupTabs builds a title
 * list and a fragment list in step and hands both to BasePageAdapter, so the two lists must match
 * in order and length.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_profit.*
import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.UserBean
import uni.star.simple.net.bean.VideoProfitBean
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.AnalyticsTracker
import java.text.DecimalFormat

class ProfitActivity : BaseActivity() {

    /**
     * Replaced in initView by the "level" extra. setupTabs parses it as an integer to choose among
     * the 1–2, 3 and 4–5 tab layouts.
     */
    var level: String? = "1"
    /**
     * Set only in setupTabs from the "type" extra; the value "1" preselects a tab whose index
     * depends on the level.
     */
    var type: String? = ""

    /**
     * Filled by setupTabs in the same order as the matching title list, so that each title labels
     * the right page.
     */
    private val fragments: ArrayList<Fragment> by lazy { ArrayList() }

    /**
     * Light status-bar text over color_37 with dark navigation icons on white; titleBar(top) lets
     * ImmersionBar keep the top view clear of the status bar.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false).navigationBarDarkIcon(true).titleBar(top)
            .statusBarColor(R.color.color_37)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profit
    }

    override fun initData() {
        loadVideoAwardTime()
        loadTotal()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Logs an analytics event each time the screen's views are set up.
        AnalyticsTracker.trackEvent(this, "um_key_click_profit")
        level = intent.getStringExtra("level")
        ivBack.setImageResource(R.mipmap.back_white)
        ivBack.setOnSingleClickListener { finish() }
        titleTv.text = "我的收益"
        titleTv.setTextColor(ContextCompat.getColor(baseContext, R.color.white))

        rightIv.setImageResource(R.mipmap.rules)
        top.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_37))
        // The rules icon opens the earnings explanation page in WebActivity, passing its title and
        // URL as extras.
        rightIv.setOnSingleClickListener {
            startActivity(
                Intent(baseContext, WebActivity::class.java)
                    .putExtra("title", "收益说明")
                    .putExtra("url", "https://app.example/page/money.html")
            )
        }

    }

    private fun loadTotal() {
        apiService().getTotal()
            .subscribeCallback(this,
                getLoadingDialog(),
                onNext = {
                    if (it.data != null) {
                        // ",###.##" groups thousands and keeps at most two decimals, dropping
                        // trailing zeros: 12345.6 shows as "12,345.6" and 1000.00 as "1,000".
                        totalPrice.text = DecimalFormat(",###.##").format(it.data?.totalAmount)
                        availablePredepositTv.text =
                            DecimalFormat(",###.##").format(it.data?.availablePredeposit)
                    }
                })
    }

    private fun loadVideoAwardTime() {
        apiService().getVideoawardtime()
            .subscribeCallback(
                context = this,
                getLoadingDialog(),
                onNext = { videoProfitTime ->
                    if (videoProfitTime.data != null) {
                        // Nested so that setupTabs receives both the video-award data and the
                        // member data. If the award data is null, no member request is made and no
                        // tabs are built.
                        apiService().getMember()
                            .subscribeCallback(
                                context = this@ProfitActivity,
                                onNext = {
                                    setupTabs(
                                        videoProfitTime.data,
                                        it.data
                                    )
                                })
                    }
                })
    }

    // The video subsidy tab depends on levelType, the hot-product tab on baoPin; other levels get no tabs.
    private fun setupTabs(videoProfitTime: VideoProfitBean?, userBean: UserBean?) {
        when (level!!.toInt()) {
            1, 2 -> {

                val titles = when {
                    // The video subsidy tab appears only when levelType is 1 or 2; this branch
                    // covers every other value, including a null bean. A null userBean also passes
                    // baoPin != 0, so the hot-product tab shows when member data is absent.
                    videoProfitTime?.levelType != 1 && videoProfitTime?.levelType!=2 -> {
                        if(userBean?.baoPin != 0){

                            listOf("订单收益", "星代言收益", "爆品计划收益",  "星视收益", "其他收益")
                        }else {
                            listOf("订单收益", "星代言收益",  "星视收益", "其他收益")
                        }
                    }
                    else -> {

                        if(userBean?.baoPin != 0){
                            listOf("订单收益", "星代言收益", "视频补贴", "爆品计划收益",  "星视收益", "其他收益")
                        }else{

                            listOf("订单收益", "星代言收益", "视频补贴", "星视收益", "其他收益")
                        }
                    }
                }

                // Fragments are added in the same sequence as the titles above, and the same two
                // conditions decide the optional pages, so tab labels line up with their pages.
                fragments.add(OrderProfitFragment())
                fragments.add(DyProfitFragment())
                if(videoProfitTime?.levelType==1 || videoProfitTime?.levelType==2){
                    fragments.add(VideoProfitFragment())
                }

                if(userBean?.baoPin != 0){
                    fragments.add(BigProfitFragment())
                }

                fragments.add(StoreProfitFragment())
                fragments.add(OtherProfitFragment())

                val adapter = BasePageAdapter(
                    supportFragmentManager,
                    titles,
                    fragments
                )

                viewpager.adapter = adapter
                // Keeps up to three pages on each side of the current one alive while swiping.
                viewpager.offscreenPageLimit = 3
                tablayout.setupWithViewPager(viewpager)

                // Tab index 3 depends on which optional tabs exist. With both it is 爆品计划收益. With
                // only the hot-product tab it is 星视收益. With neither it is 其他收益. getTabAt returns
                // null past the end, and ?. then skips the selection.
                if (intent.hasExtra("type")) {
                    type = intent.getStringExtra("type")
                    if (type == "1")
                        tablayout.getTabAt(3)?.select()

                }
            }
            // Level 3 inserts the 星选 page after 星代言, so each optional tab moves one index later
            // than in the 1–2 layout. XingxuanFragment receives the numeric level.
            3 -> {
                val titles = when {
                    videoProfitTime?.levelType != 1 && videoProfitTime?.levelType!=2 -> {
                        if(userBean?.baoPin != 0){

                            listOf("订单收益", "星代言收益", "星选收益", "爆品计划收益", "星视收益", "其他收益")
                        }else {
                            listOf("订单收益", "星代言收益", "星选收益",  "星视收益", "其他收益")
                        }
                    }
                    else -> {

                        if(userBean?.baoPin != 0){
                            listOf("订单收益", "星代言收益",  "星选收益", "视频补贴", "爆品计划收益", "星视收益", "其他收益")
                        }else{

                            listOf("订单收益", "星代言收益",  "星选收益", "视频补贴", "星视收益", "其他收益")
                        }
                    }
                }
                fragments.add(OrderProfitFragment())
                fragments.add(DyProfitFragment())
                fragments.add(XingxuanFragment(level!!.toInt()))
                if(videoProfitTime?.levelType==1 || videoProfitTime?.levelType==2){
                    fragments.add(VideoProfitFragment())
                }

                if(userBean?.baoPin != 0){
                    fragments.add(BigProfitFragment())
                }

                fragments.add(StoreProfitFragment())
                fragments.add(OtherProfitFragment())

                val adapter = BasePageAdapter(
                    supportFragmentManager,
                    titles,
                    fragments
                )

                viewpager.adapter = adapter

                viewpager.offscreenPageLimit = 3
                tablayout.setupWithViewPager(viewpager)

                if (intent.hasExtra("type")) {
                    type = intent.getStringExtra("type")
                    if (type == "1")
                        // With both optional tabs, index 4 is 爆品计划收益 (0 订单, 1 星代言, 2 星选, 3 视频补贴, 4
                        // 爆品).
                        tablayout.getTabAt(4)?.select()

                }
            }
            // Levels 4 and 5 add the 星播 page before 星选, shifting the optional tabs one index later
            // again.
            4, 5 -> {
                val titles = when {
                    videoProfitTime?.levelType != 1 && videoProfitTime?.levelType!=2 -> {
                        if(userBean?.baoPin != 0){

                            listOf("订单收益", "星代言收益", "星播收益","星选收益", "爆品计划收益",  "星视收益", "其他收益")
                        }else {
                            listOf("订单收益", "星代言收益",  "星播收益","星选收益",  "星视收益", "其他收益")
                        }
                    }
                    else -> {

                        if(userBean?.baoPin != 0){
                            listOf("订单收益", "星代言收益", "星播收益","星选收益", "视频补贴", "爆品计划收益",  "星视收益", "其他收益")
                        }else{

                            listOf("订单收益", "星代言收益", "星播收益","星选收益", "视频补贴", "星视收益", "其他收益")
                        }
                    }
                }

                fragments.add(OrderProfitFragment())
                fragments.add(DyProfitFragment())
                fragments.add(XingbooProfitFragment())
                fragments.add(XingxuanFragment(level!!.toInt()))
                if(videoProfitTime?.levelType==1 || videoProfitTime?.levelType==2){
                    fragments.add(VideoProfitFragment())
                }

                if(userBean?.baoPin != 0){
                    fragments.add(BigProfitFragment())
                }
                fragments.add(StoreProfitFragment())
                fragments.add(OtherProfitFragment())

                val adapter = BasePageAdapter(
                    supportFragmentManager,
                    titles,
                    fragments
                )

                viewpager.adapter = adapter

                // A larger limit than the other layouts, since these levels can have up to eight
                // pages.
                viewpager.offscreenPageLimit = 6
                tablayout.setupWithViewPager(viewpager)

                if (intent.hasExtra("type")) {
                    type = intent.getStringExtra("type")
                    if (type == "1")
                        // With both optional tabs, index 5 is 爆品计划收益 (2 星播, 3 星选, 4 视频补贴, 5 爆品).
                        // Without the video tab, index 5 is 星视收益.
                        tablayout.getTabAt(5)?.select()
                }
            }
        }
    }
}
