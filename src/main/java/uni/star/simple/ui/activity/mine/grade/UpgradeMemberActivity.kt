/*
 * Shows the member-upgrade page. A two-page ViewPager picks which rights grid, title and tip are
 * shown, and which of three upgrade buttons appears. Each page selection goes to switchTab, which
 * fills the grid at once and then chains two requests: getMember, and on its success
 * getBigDivisionCompanyAudit. That second request stores three audit records in fields, and
 * updateButtonStates then reads them together with tabPosition. A bus event named
 * bus_key_refresh_member_upgrade reruns the same request chain without changing the tab, and each
 * button tap opens either the application screen or the result screen depending on the button's
 * current label.
 */
package uni.star.simple.ui.activity.mine.grade

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_upgrade_member.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MemberPowerBean
import uni.star.simple.net.bean.UpgradeBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.adapter.MemberPowerAdapter
import uni.star.simple.ui.adapter.WalletPageAdapter
import uni.star.simple.weight.ScalePageTransformer2

class UpgradeMemberActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    var member: UserBean? = null
    /**
     * Taken from the v4 entry of the division audit response; it is null when the data or that
     * entry is absent, and updateButtonStates then treats it as not under review.
     */
    var operationAudit: UpgradeBean? = null
    /**
     * Taken from the v5 entry; it decides upgradeBrn2 on the first tab, and status 1 here hides
     * upgradeBrn3 on the second tab.
     */
    var allianceAudit: UpgradeBean? = null
    /**
     * Taken from the joinRegion entry; it decides upgradeBrn3 on the second tab, and status 1 here
     * hides upgradeBrn2 on the first tab.
     */
    var regionAudit: UpgradeBean? = null

    /**
     * Passing false to both dark-icon options gives light icons over the black status bar, and
     * titleBar(top) has ImmersionBar offset the custom top bar below the status bar.
     */
    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        mImmersionBar.apply {
            statusBarDarkFont(false)
            navigationBarDarkIcon(false)
            titleBar(top)
            statusBarColor(R.color.black)
            navigationBarColor(R.color.color_37)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upgrade_member
    }

    /**
     * Set by switchTab and read only when the audit response arrives, so if the user swipes while
     * requests are in flight, the latest page decides which buttons get updated.
     */
    var tabPosition = 0

    /**
     * Indexes other than 0 and 1 change neither the grid nor the texts, but they still start the
     * reload.
     */
    private fun switchTab(position: Int) {
        tabPosition = position
        when (position) {
            0 -> {
                powerAdapter.setList(getOperationCenterPowers())
                upTitle.text = "‘运营中心’权益"
                member_tip.text = getString(R.string.member_tip2)
            }

            1 -> {
                powerAdapter.setList(getAlliancePowers())
                upTitle.text = "‘联营总部’权益"
                member_tip.text = getString(R.string.member_tip3)
            }
        }
        // Each switch refetches member and audit data, so the buttons follow the server state at
        // switch time rather than the fields from the previous tab.
        loadMember()
    }

    /**
     * The three fields are replaced together, and the buttons refresh only on success, so a failed
     * request leaves the buttons as the previous call set them.
     */
    private fun fetchDivisionAudit() {
        apiService().getBigDivisionCompanyAudit().subscribeCallback(
            this,
            onNext = {
                operationAudit = it.data?.v4
                allianceAudit = it.data?.v5
                regionAudit = it.data?.joinRegion
                updateButtonStates()
            }
        )
    }
    /**
     * Overwrites member on success and only then asks for audits, so the two requests never
     * overlap within one chain.
     */
    private fun loadMember() {
        apiService().getMember().subscribeCallback(
            this, onNext = {
                member = it.data
                fetchDivisionAudit()
            }
        )
    }

    // Shows or hides the upgrade buttons of the current tab according to the audit states
    private fun updateButtonStates() {
        // In this method, status 1 shows the under-review label, status 2 hides the button and
        // status 3 shows the not-approved label; each tab first hides the two buttons that belong
        // to other tabs.
        when (tabPosition) {
            0 -> {
                upgradeBrn.visibility = View.GONE
                upgradeBrn3.visibility = View.GONE
                // On the first tab, operation or region status 1 outranks the alliance record: it
                // hides upgradeBrn2 and returns before the closing block below.
                if (operationAudit?.auditStatus == 1) {
                    upgradeBrn2.visibility = View.GONE
                    return
                } else if (regionAudit?.auditStatus == 1) {
                    upgradeBrn2.visibility = View.GONE
                    return
                } else if (allianceAudit?.auditStatus == 1) {
                    upgradeBrn2.visibility = View.VISIBLE
                    upgradeBrn2.text = "审核中，点击查看"
                } else if (allianceAudit?.auditStatus == 2) {
                    upgradeBrn2.visibility = View.GONE

                } else if (allianceAudit?.auditStatus == 3) {
                    upgradeBrn2.visibility = View.VISIBLE
                    upgradeBrn2.text = "审核未通过，点击查看"

                } else if (allianceAudit == null) {
                    upgradeBrn2.visibility = View.VISIBLE
                }
            }

            1 -> {
                upgradeBrn.visibility = View.GONE
                upgradeBrn2.visibility = View.GONE
                // This mirrors the first tab: operation or alliance status 1 hides upgradeBrn3 and
                // returns early, and otherwise the region record decides.
                if (operationAudit?.auditStatus == 1) {
                    upgradeBrn3.visibility = View.GONE
                    return
                } else if (allianceAudit?.auditStatus == 1) {
                    upgradeBrn3.visibility = View.GONE
                    return
                } else if (regionAudit?.auditStatus == 1) {
                    upgradeBrn3.visibility = View.VISIBLE
                    upgradeBrn3.text = "审核中，点击查看"
                } else if (regionAudit?.auditStatus == 2) {
                    upgradeBrn3.visibility = View.GONE
                } else if (regionAudit?.auditStatus == 3) {
                    upgradeBrn3.visibility = View.VISIBLE
                    upgradeBrn3.text = "审核未通过，点击查看"
                } else if (regionAudit == null) {
                    upgradeBrn3.visibility = View.VISIBLE
                }

            }
        }
        // Runs only when no early return fired. Region status 2 hides all three buttons; otherwise
        // alliance status 2 hides the first two. For example, on tab 1 with regionAudit null and
        // allianceAudit at status 2, upgradeBrn3 was made visible above and stays visible.
        if (regionAudit?.auditStatus == 2) {
            upgradeBrn.visibility = View.GONE
            upgradeBrn2.visibility = View.GONE
            upgradeBrn3.visibility = View.GONE
        } else if (allianceAudit?.auditStatus == 2) {
            upgradeBrn.visibility = View.GONE
            upgradeBrn2.visibility = View.GONE
        }
    }

    override fun initData() {
        // Four columns, so the ten rights of either list fill rows of 4, 4 and 2.
        recyclerview.layoutManager = GridLayoutManager(baseContext, 4)
        recyclerview.adapter = powerAdapter

        // Adding order defines page indexes: page 0 matches switchTab case 0 and the first title,
        // page 1 matches case 1.
        fragments.add(UpgradeTwoFragment())
        fragments.add(UpgradeThreeFragment())
        val adapter = WalletPageAdapter(supportFragmentManager, tabTitles, fragments)
        viewpager.adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments alive while swiping.
        viewpager.offscreenPageLimit = 2
        viewpager.setPageMarginDrawable(R.color.color_trans)

        val scalePageTransformer = ScalePageTransformer2(false)
        viewpager.setPageTransformer(false, scalePageTransformer)
        // Routes page selections to onPageSelected, and from there to switchTab.
        viewpager.addOnPageChangeListener(this)

        // Repeats the loadMember chain without calling switchTab, so the grid, title and tip stay,
        // while member, the audit fields and the buttons refresh for the current tabPosition.
        LiveEventBus.get<Any>("bus_key_refresh_member_upgrade")
            .observe(this, Observer {
                apiService().getMember().subscribeCallback(this, onNext = {
                    member = it.data
                    fetchDivisionAudit()
                })
            })
        // Runs after the adapter is attached, so the first setList has a RecyclerView to fill and
        // the first fetch uses tab 0.
        switchTab(0)
    }

    /**
     * One title per fragment, in the same order as fragments.
     */
    private val tabTitles: List<String> by lazy {
        listOf("运营中心", "联营总部")
    }
    /**
     * Filled in initData and passed to WalletPageAdapter; its order is the page order.
     */
    private val fragments: ArrayList<Fragment> by lazy { ArrayList() }

    private val powerAdapter: MemberPowerAdapter by lazy {
        MemberPowerAdapter()
    }

    /**
     * Builds a new ten-item list on each call, so setList gets a fresh list on every tab switch;
     * only the eighth and ninth entries differ from getAlliancePowers.
     */
    private fun getOperationCenterPowers(): List<MemberPowerBean> {
        val list = ArrayList<MemberPowerBean>()
        list.add(MemberPowerBean(R.mipmap.zhuanqufenxiang, "专区分享"))
        list.add(MemberPowerBean(R.mipmap.youxianfahuo, "优先发货"))
        list.add(MemberPowerBean(R.mipmap.qianggoutequan, "特权抢购"))
        list.add(MemberPowerBean(R.mipmap.tequanmiaosha, "特权秒杀"))
        list.add(MemberPowerBean(R.mipmap.dulipingtaiduankou, "独立后台"))
        list.add(MemberPowerBean(R.mipmap.hezigongsi, "共建合资公司"))
        list.add(MemberPowerBean(R.mipmap.pinpaijuzhen, "拓展品牌矩阵"))
        list.add(MemberPowerBean(R.mipmap.chengshihehuoren, "拓展城市合伙人"))
        list.add(MemberPowerBean(R.mipmap.guanlichengshihehuo, "管理城市合伙人"))
        list.add(MemberPowerBean(R.mipmap.gongyinglianshuchu, "供应链金融扶持"))
        return list
    }

    /**
     * Same icons and labels as getOperationCenterPowers except the eighth and ninth entries.
     */
    private fun getAlliancePowers(): List<MemberPowerBean> {
        val list = ArrayList<MemberPowerBean>()
        list.add(MemberPowerBean(R.mipmap.zhuanqufenxiang, "专区分享"))
        list.add(MemberPowerBean(R.mipmap.youxianfahuo, "优先发货"))
        list.add(MemberPowerBean(R.mipmap.qianggoutequan, "特权抢购"))
        list.add(MemberPowerBean(R.mipmap.tequanmiaosha, "特权秒杀"))
        list.add(MemberPowerBean(R.mipmap.dulipingtaiduankou, "独立后台"))
        list.add(MemberPowerBean(R.mipmap.hezigongsi, "共建合资公司"))
        list.add(MemberPowerBean(R.mipmap.pinpaijuzhen, "拓展品牌矩阵"))
        list.add(MemberPowerBean(R.mipmap.tuozhanyunying, "拓展运营中心"))
        list.add(MemberPowerBean(R.mipmap.guanliyunyingzhongxin, "管理运营中心"))
        list.add(MemberPowerBean(R.mipmap.gongyinglianshuchu, "供应链金融扶持"))
        return list
    }

    /**
     * Makes the shared top bar transparent with white text and a white back icon to sit over the
     * black status bar.
     */
    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "会员权益"
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.white))
        ivBack.setImageResource(R.mipmap.back_white)
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.color_trans))
        ivBack.setOnSingleClickListener { finish() }
        // Branches on the visible label: the upgrade-now text opens ApplyUpgradeActivity with temp
        // 1, and any other label opens ApplyResultActivity with the operation audit.
        upgradeBrn.setOnSingleClickListener {
            if (upgradeBrn.text.toString() == "立即升级") {
                startActivity(
                    Intent(
                        baseContext,
                        ApplyUpgradeActivity::class.java
                    ).putExtra("temp", 1)
                )
            } else {
                (operationAudit ?: return@setOnSingleClickListener).let {
                    startActivity(
                        Intent(
                            baseContext,
                            ApplyResultActivity::class.java
                        ).putExtra("temp", 1)
                            .putExtra("item", operationAudit)
                    )

                }
            }

        }
        // Same scheme with temp 2, passing allianceAudit to the result screen.
        upgradeBrn2.setOnSingleClickListener {
            if (upgradeBrn2.text.toString() == "立即升级") {
                startActivity(
                    Intent(
                        baseContext,
                        ApplyUpgradeActivity::class.java
                    ).putExtra("temp", 2)
                )
            } else {
                (allianceAudit ?: return@setOnSingleClickListener).let {
                    startActivity(
                        Intent(
                            baseContext,
                            ApplyResultActivity::class.java
                        ).putExtra("temp", 2)
                            .putExtra("item", allianceAudit)
                    )
                }
            }

        }
        // Same scheme with temp 3, passing regionAudit to the result screen.
        upgradeBrn3.setOnSingleClickListener {
            if (upgradeBrn3.text.toString() == "立即升级") {
                startActivity(
                    Intent(
                        baseContext,
                        ApplyUpgradeActivity::class.java
                    ).putExtra("temp", 3)
                )
            } else {
                (regionAudit ?: return@setOnSingleClickListener).let {
                    startActivity(
                        Intent(
                            baseContext,
                            ApplyResultActivity::class.java
                        ).putExtra("temp", 3)
                            .putExtra("item", regionAudit)
                    )
                }
            }

        }


    }

    /**
     * Only page selection matters here; scroll offsets and state changes are ignored.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Each selection restarts switchTab's fetch chain, so swiping back and forth sends new
     * requests each time.
     */
    override fun onPageSelected(position: Int) {
        switchTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


}
