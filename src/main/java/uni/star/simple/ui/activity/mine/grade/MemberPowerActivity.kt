/*
 * Shows a membership-benefits page for two tiers, a city-partner tier and an operation-center
 * tier, each as an icon grid. initView wires the clicks and a scroll listener that fades in the
 * title bar. initData fills the grid with the partner list and then requests the member profile.
 * When the profile arrives, its level sets the tier labels and the starting tabIndex. refreshTab
 * then redraws the banners, grid, progress and submit button from the shared tabIndex and user,
 * and the tab clicks change tabIndex and call refreshTab again.
 */
package uni.star.simple.ui.activity.mine.grade

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader

import kotlinx.android.synthetic.main.activity_member_power.*

import uni.star.simple.R
import uni.star.simple.util.AppUtils
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MemberPowerBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.adapter.MemberPowerAdapter

class MemberPowerActivity : BaseActivity(), ViewClickListener {

    /**
     * Created on first use in initData. The one adapter serves both tiers, which swap its contents
     * through setList.
     */
    private val adapter by lazy { MemberPowerAdapter() }
    /**
     * Null until getMember gets data back. With a null user both level checks in refreshTab are
     * false, so the submit button stays visible.
     */
    var user: UserBean? = null
    /**
     * 1 selects the partner tier and 2 the operation-center tier. getMember sets it from the
     * level, the tab clicks overwrite it, and the submit button passes it on as the "temp" extra.
     */
    var tabIndex = 1
    /**
     * At -1 the submit button opens the upgrade form; any other value opens the result screen
     * instead.
     */
    var applyStatus = -1
    /**
     * Starts with a transparent status bar and light status text over the header; updateTitleBar
     * later switches the bar through setStatusBar as the page scrolls.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false).navigationBarDarkIcon(true).statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }
    override fun initData() {
        // Four columns, so the 13 partner entries fill three rows plus one, and the 19 operation
        // entries four rows plus three.
        recyclerview.layoutManager = GridLayoutManager(
            baseContext, 4
        )
        recyclerview.adapter = adapter
        // Fills the grid at once so the partner tier shows before the member request returns;
        // refreshTab may replace the list afterwards.
        adapter.setList(buildCompanyPowerList())
        getMember()

        // Progress is read against this maximum: refreshTab sets 30 for the partner tier and 100
        // for the operation tier.
        progressBar.max = 100

        apiService().getBigDivisionCompanyAudit()
            .subscribeCallback(this, getLoadingDialog()) {
            }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "会员权益"
        ivBack.setOnSingleClickListener(this)
        ivCompany.setOnSingleClickListener(this)
        ivOperationCenter.setOnSingleClickListener(this)
        submitBtn.setOnSingleClickListener(this)

        // Opaque white text matches the clear header used at scroll position zero.
        titleTv.setTextColor(Color.argb(255, 255, 255, 255))
        // Each scroll change recomputes the title bar from scrollY alone; the horizontal and old
        // positions are ignored.
        nestedScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                updateTitleBar(scrollY)
            })
    }

    /**
     * The fade threshold is 100dp converted to pixels. With a
     * density of 3, i is 300, so scrollY 150 gives scale 0.5 and alpha 127.
     */
    private fun updateTitleBar(scrollY: Int) {
        // Recomputed on every scroll event; it is the scroll span over which the header goes from
        // clear to opaque.
        val fadeDistance = AppUtils.dpToPx(baseContext, 100f)
        val i = fadeDistance
        // At or above the top the header is clear, with a white title and a white back arrow.
        if (scrollY <= 0) {   //设置标题的背景颜色
            top.setBackgroundColor(Color.argb(0, 255, 255, 255))
            titleTv.setTextColor(Color.argb(255, 255, 255, 255))
            ivBack.setImageResource(R.mipmap.back_white)
            setStatusBar(false, true, R.color.white)
        } else if (scrollY in 1..i) { //滑动中...
            val scale = scrollY.toFloat() / i
            val alpha = (255 * scale).toInt()
            top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            titleTv.setTextColor(Color.argb(alpha, 0, 0, 0))
        } else {
            top.setBackgroundColor(Color.argb(255, 255, 255, 255))
            titleTv.setTextColor(Color.argb(255, 0, 0, 0))
            ivBack.setImageResource(R.mipmap.back_black)

            setStatusBar(true, true, R.color.white)
        }
    }

    /**
     * Any tabIndex other than 1 takes the second branch, which shows the operation-center list and
     * progress 100.
     */
    private fun refreshTab() {
        if (tabIndex == 1) {
            topLayout1.visibility = View.VISIBLE
            triangle1.visibility = View.VISIBLE
            topLayout2.visibility =
                View.INVISIBLE
            triangle2.visibility = View.INVISIBLE

            // The other tier's image is shown as the switch target and this tier's image is
            // hidden; tapping ivOperationCenter moves to tab 2.
            ivOperationCenter.visibility = View.VISIBLE
            ivCompany.visibility = View.INVISIBLE

            adapter.setList(buildCompanyPowerList())
            progressBar.progress = 30
            member_tip.text = getString(R.string.member_tip1)

            // Levels 4 and 5 hide submit on the partner tab. On the operation tab only level 5
            // hides it, so a level-4 member still sees the button there.
            if (user?.level == 4 || user?.level == 5) {
                submitBtn.visibility = View.GONE
            } else {
                submitBtn.visibility = View.VISIBLE
            }
        } else {
            topLayout1.visibility = View.INVISIBLE
            triangle1.visibility = View.INVISIBLE
            topLayout2.visibility = View.VISIBLE
            triangle2.visibility = View.VISIBLE

            ivOperationCenter.visibility = View.INVISIBLE
            ivCompany.visibility = View.VISIBLE
            adapter.setList(buildOperationPowerList())
            progressBar.progress = 100
            member_tip.text = getString(R.string.member_tip2)
            if (user?.level == 5) {
                submitBtn.visibility = View.GONE
            } else {
                submitBtn.visibility = View.VISIBLE
            }
        }
    }

    override fun onSingleClick(v: View) {
        // Views are matched against the synthetic view properties; any other view does nothing.
        when (v) {
            ivBack -> finish()
            ivCompany -> {
                tabIndex = 1
                refreshTab()
            }
            ivOperationCenter -> {
                tabIndex = 2
                refreshTab()
            }
            submitBtn -> {
                if (applyStatus == -1) {
                    startActivity(Intent(baseContext, ApplyUpgradeActivity::class.java).putExtra("temp", tabIndex))
                } else {
                    startActivity(
                        Intent(baseContext, ApplyResultActivity::class.java).putExtra(
                            "temp", tabIndex
                        )
                    )
                }
            }
            else -> {}
        }
    }

    private fun getMember() {
        apiService().getMember()
            .subscribeCallback(baseContext, getLoadingDialog()) {

                user = it.data
                // When data is null nothing on screen changes and refreshTab is skipped, so the
                // partner grid from initData stays.
                if (user != null) {
                    ImageLoader.loadCircle(user?.memberAvatar, avatar)
                    ImageLoader.loadCircle(user?.memberAvatar, avatar2)

                    // Level 5 marks the operation tier as current, clears tipTv and opens tab 2.
                    // Level 4 marks the partner tier as current and opens tab 1. Any other level
                    // greys both tier images, sets the grey "not yet" texts and opens tab 1.
                    when (user?.level) {
                        5 -> {
                            tipTv.text = ""
                            ivOperationCenterGray.setImageResource(R.mipmap.daquzongcai)

                            tip2Tv.text = "当前等级"
                            tip2Tv.setTextColor(
                                ContextCompat.getColor(
                                    baseContext, R.color.white
                                )
                            )
                            tabIndex = 2
                        }
                        4 -> {
                            ivCompanyGray.setImageResource(R.mipmap.fengongsi)
                            tipTv.text = "当前等级"
                            tipTv.setTextColor(
                                ContextCompat.getColor(
                                    baseContext, R.color.white
                                )
                            )
                            tabIndex = 1
                        }
                        else -> {
                            ivCompanyGray.setImageResource(R.mipmap.fengongsi_gray)
                            tipTv.text = "您还不是城市合伙人"
                            tipTv.setTextColor(
                                ContextCompat.getColor(
                                    baseContext, R.color.color_99
                                )
                            )

                            ivOperationCenterGray.setImageResource(
                                R.mipmap.daquzongcai_gray
                            )
                            tip2Tv.text = "您还不是运营中心"
                            tip2Tv.setTextColor(
                                ContextCompat.getColor(
                                    baseContext, R.color.color_99
                                )
                            )
                            tabIndex = 1
                        }
                    }
                    // Runs after tabIndex is set, so the first redraw already shows the tier that
                    // the level picks.
                    refreshTab()
                }
            }
    }

    /**
     * 城市合伙人
     */
    private fun buildCompanyPowerList(): List<MemberPowerBean> {
        // Entries appear in this order, four per row.
        val datas = mutableListOf<MemberPowerBean>()
        datas.add(MemberPowerBean(R.mipmap.zhuanqufenxiang, "专区分享"))
        datas.add(MemberPowerBean(R.mipmap.zigousheng, "自购省"))
        datas.add(MemberPowerBean(R.mipmap.fenxiangzuan, "分享赚"))
        datas.add(MemberPowerBean(R.mipmap.youxianfahuo, "优先发货"))
        datas.add(MemberPowerBean(R.mipmap.qianggoutequan, "特权抢购"))
        datas.add(MemberPowerBean(R.mipmap.tequanmiaosha, "特权秒杀"))
        datas.add(MemberPowerBean(R.mipmap.percentage, "品牌一折"))
        datas.add(MemberPowerBean(R.mipmap.jikekaibo, "即刻开播"))
        datas.add(MemberPowerBean(R.mipmap.dulipingtaiduankou, "独立平台端口"))
        datas.add(MemberPowerBean(R.mipmap.gongyinglianshuchu, "供应链输出10万+SKU"))
        datas.add(MemberPowerBean(R.mipmap.dulifenpeishouyi, "独立分配收益"))
        datas.add(MemberPowerBean(R.mipmap.pingtaifenhong, "享平台分红"))
        datas.add(MemberPowerBean(R.mipmap.zhinenghuogui, "智能货柜配置"))
        return datas
    }

    /**
     * 运营中心
     */
    private fun buildOperationPowerList(): List<MemberPowerBean> {
        // Six operation-only entries come first, then the shared dividend and smart-cabinet
        // entries, then the other 11 partner entries, so all 13 partner entries appear here too.
        val datas = mutableListOf<MemberPowerBean>()
        datas.add(MemberPowerBean(R.mipmap.hezigongsi, "成立合资公司"))
        datas.add(MemberPowerBean(R.mipmap.zhibodaxuefenbu, "设置直播大学分部"))
        datas.add(MemberPowerBean(R.mipmap.yuncanghzongxin, "设云仓中心"))
        datas.add(MemberPowerBean(R.mipmap.mingxinghuiyifuchi, "明星会议扶持"))
        datas.add(MemberPowerBean(R.mipmap.yingyexuanfa, "摄影业宣发中心分部"))
        datas.add(MemberPowerBean(R.mipmap.zhibojidi, "设置直播基地"))
        datas.add(MemberPowerBean(R.mipmap.pingtaifenhong, "享平台分红"))
        datas.add(MemberPowerBean(R.mipmap.zhinenghuogui, "智能货柜配置"))
        datas.add(MemberPowerBean(R.mipmap.zhuanqufenxiang, "专区分享"))
        datas.add(MemberPowerBean(R.mipmap.zigousheng, "自购省"))
        datas.add(MemberPowerBean(R.mipmap.fenxiangzuan, "分享赚"))
        datas.add(MemberPowerBean(R.mipmap.youxianfahuo, "优先发货"))
        datas.add(MemberPowerBean(R.mipmap.qianggoutequan, "特权抢购"))
        datas.add(MemberPowerBean(R.mipmap.tequanmiaosha, "特权秒杀"))
        datas.add(MemberPowerBean(R.mipmap.percentage, "品牌一折"))
        datas.add(MemberPowerBean(R.mipmap.jikekaibo, "即刻开播"))
        datas.add(MemberPowerBean(R.mipmap.dulipingtaiduankou, "独立平台端口"))
        datas.add(MemberPowerBean(R.mipmap.gongyinglianshuchu, "供应链输出10万+SKU"))
        datas.add(MemberPowerBean(R.mipmap.dulifenpeishouyi, "独立分配收益"))

        return datas
    }

    /**
     * The layout that supplies every synthetic view used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_member_power
    }
}
