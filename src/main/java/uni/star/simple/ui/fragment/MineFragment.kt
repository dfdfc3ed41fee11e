/*
 * Builds the member centre screen: profile header, level badges, wallet figures, daily sign-in
 * row, endorsement entry and group-buy list. On each resume the login check picks the path: when
 * logged out, refreshUserView draws placeholders; when logged in, loadMember fetches the member
 * into userBean and refreshUserView then starts the wallet, sign list, endorsement application and
 * endorsement goods requests, each updating its own views when it returns. userBean and
 * endorseApply are the shared state that click handling reads. All clicks route through
 * onSingleClick, which sends logged-out users to login before any branch runs. Scrolling fades the
 * top bar in over the first 100dp.
 */
package uni.star.simple.ui.fragment

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.PreferenceStore
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_mine.*

import org.jetbrains.anko.startActivity

import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.dialog.SignSuccessDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.EndorseApplyBean
import uni.star.simple.net.bean.SignListBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.daiyan.ApplyDyActivity
import uni.star.simple.ui.activity.daiyan.ApplyDyStatusActivity
import uni.star.simple.ui.activity.daiyan.SpokesmanActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.fans.FansActivity
import uni.star.simple.ui.activity.mine.grade.UpgradeMemberActivity
import uni.star.simple.ui.activity.mine.invitation.InvitationActivity
import uni.star.simple.ui.activity.mine.profit.ProfitActivity
import uni.star.simple.ui.activity.mine.purchase.PackagePurchaseActivity
import uni.star.simple.ui.activity.mine.setting.PersonalActivity
import uni.star.simple.ui.activity.mine.setting.SettingsActivity
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity
import uni.star.simple.ui.activity.mine.tripartite.TripartiteOrderActivity
import uni.star.simple.ui.activity.mine.upgrade.UserUpgradeActivity
import uni.star.simple.ui.activity.mine.wallet.AchieveActivity
import uni.star.simple.ui.activity.mine.wallet.WalletActivity
import uni.star.simple.ui.adapter.MyCenterPintuanAdapter
import uni.star.simple.ui.adapter.MyToolsAdapter
import uni.star.simple.ui.adapter.SignListAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * Receives view clicks as ViewClickListener (onSingleClick, onLastClick) and taps inside the sign
 * list as SignListAdapter.OnSignClickListener (onSignClick).
 */
class MineFragment : BaseFragment(), ViewClickListener, SignListAdapter.OnSignClickListener {

    /**
     * Null means no member is loaded; refreshUserView picks the logged-in or logged-out layout on
     * this value, and loadMember and the login_out observer are the places in this class that set
     * it.
     */
    var userBean: UserBean? = null
    /**
     * Written only when the application response carries data, so a reply with null data keeps the
     * earlier value; the myptLayout click chooses its target screen from this field.
     */
    var endorseApply: EndorseApplyBean? = null
    /**
     * Lazy, so each adapter is created on first use in initView and the same instance is reused on
     * every later refresh.
     */
    private val toolsAdapter by lazy { MyToolsAdapter() }
    private val signAdapter by lazy { SignListAdapter() } // 签到列表
    private val pintuanAdapter by lazy { MyCenterPintuanAdapter() } // 拼团列表

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initData() {
        super.initData()
        // Only clears the cached member and endorsement application. The screen is redrawn in the
        // logged-out state by onResume, which calls refreshUserView when LoginManager reports no login.
        LiveEventBus.get<Any>("login_out").observe(this) {
            userBean = null
            endorseApply = null
        }
        // Runs once per initData, not per resume, so the endorsement banner is not refetched when
        // the screen returns to the front.
        loadDyAdvList()
    }

    override fun initView() {
        // 注册各个控件的点击事件
        orderTv.setOnSingleClickListener(this)
        invitationTv.setOnSingleClickListener(this)
        fansTv.setOnSingleClickListener(this)
        setting.setOnSingleClickListener(this)
        taskCenterTv.setOnSingleClickListener(this)
        wallet.setOnSingleClickListener(this)
        avatar.setOnSingleClickListener(this)
        profitTv.setOnSingleClickListener(this)
        upgrade.setOnSingleClickListener(this)
        achieveDetailTv.setOnSingleClickListener(this)
        copy.setOnSingleClickListener(this)
        starBeanTv.setOnSingleClickListener(this)
        integralTv.setOnSingleClickListener(this)
        taskLayout.setOnSingleClickListener(this)
        myptLayout.setOnSingleClickListener(this)
        dyImage.setOnSingleClickListener(this)
        signBtn.setOnSingleClickListener(this)
        no_ptTv.setOnSingleClickListener(this)
        lookTv.setOnSingleClickListener(this)

        // 设置各个控件的样式
        toolRecyclerview.layoutManager = GridLayoutManager(context, 4)
        toolRecyclerview.adapter = toolsAdapter

        // Seven columns, so a sign list of seven items fills exactly one row.
        recyclerview.layoutManager = GridLayoutManager(context, 7)
        recyclerview.adapter = signAdapter
        signAdapter.setOnClickListener(this)

        pintuanListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pintuanListView.adapter = pintuanAdapter

        // 初始化顶部标题栏透明度为0
        titleTv.setTextColor(Color.argb(0, 255, 255, 255))

        // 监听滚动，动态修改标题栏透明度
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateTitleBar(scrollY)
        })
    }


    private fun loadDyAdvList() {
        // Every list item is loaded into the same dyImage with 10f rounded corners; a null or
        // empty list loads nothing and leaves the view as it was.
        apiService().getAdvListApi("endorse").subscribeCallback(requireContext()) {
            it.list?.forEach { value ->
                ImageLoader.loadRounded(value?.advCode, dyImage, 10f, null)

            }
        }
    }

    private fun loadEndorseApply() {
        // Uses the nullable context rather than requireContext, unlike loadDyAdvList and
        // loadEndorseGoods.
        apiService().getEndorseApply().subscribeCallback(context) {
            if (it.data != null) {
                endorseApply = it.data
            }
        }
    }

    private fun loadEndorseGoods() {
        // Called only from the logged-in branch of refreshUserView, so memberId comes from a
        // loaded member; the remaining arguments are passed through as "1", 1 and 10.
        apiService().getEndorseDetailGoodsPage("1", "${userBean?.memberId}", 1, 10).subscribeCallback(requireContext()) {
            if (it.data != null) {
                pintuanAdapter.setList(it.data?.list)
                // The adapter's count after setList decides the placeholders: any item hides
                // no_ptTv and lookTv, and an empty result shows them so the user can go to group
                // buying.
                if (pintuanAdapter.itemCount > 0) {
                    no_ptTv.visibility = View.GONE
                    lookTv.visibility = View.GONE
                } else {
                    no_ptTv.visibility = View.VISIBLE
                    lookTv.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun loadMember() {
        apiService().getMember().subscribeCallback(context) {
            // Assigned even when data is null, in which case refreshUserView draws the logged-out
            // layout although the user is logged in.
            userBean = it.data
            refreshUserView()
        }
    }

    /** 点击签到 */
    private fun signIn() {
        AnalyticsTracker.trackEvent(requireContext(), "um_key_click_sign_in")
        // Shows the loading dialog while the request runs; closing the success dialog reloads the
        // sign list and wallet so the button state and balance reflect the new sign-in.
        apiService().getSign().subscribeCallback(context, getLoadingDialog()) {
            it.data?.let { value ->
                SignSuccessDialog(requireActivity(), value) {
                    loadSignList()
                    loadWallet()
                }.show()
            }
        }
    }

    /** 获取签到列表 */
    private fun loadSignList() {
        apiService().getSignListApi().subscribeCallback(context) { it ->
            signAdapter.setList(it.list)
            // The loop visits every item: the button ends in the state set by the last item whose
            // isSign is 1 or 2, and daySign holds the daySign of the last item with isSign 2. For
            // example, isSign values [1, 2, 0] leave the button disabled as signed, while [2, 1]
            // leave it enabled.
            var daySign = 0
            signAdapter.data.forEach { item ->
                if (item?.isSign == 2) {
                    daySign = item.daySign!!
                    signBtn.isEnabled = false
                    signBtn.text = "今日\n已签"
                    signBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_7fa_cor5)
                    signBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_cc))
                    // This label returns from the lambda for the current item only; later items
                    // are still visited.
                    return@forEach
                } else {
                    if (item?.isSign == 1) {
                        signBtn.isEnabled = true
                        signBtn.text = "点击\n签到"
                        signBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_mine_task_sign_cor5)
                        signBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ffec73))
                    }
                }
            }
            signDayTv.text = "已签到${daySign}天"
        }
    }

    /** 获取钱包信息 */
    private fun loadWallet() {
        apiService().getWalletApi(1).subscribeCallback(context) {
            if (it.data != null) {
                // The pattern groups thousands and keeps up to two decimals, e.g. 12345.678 shows
                // as "12,345.68" and 1000 as "1,000".
                starBeanTv.text = "${DecimalFormat(",###.##").format(it.data?.availablePredeposit)}"
                integralTv.text = "${it.data?.memberPoints}"

                todayProfitTv.text = it.data?.toDayEstimation
                monthProfitTv.text = it.data?.currMonthEstimation
                lastMonthProfitTv.text = it.data?.upMonthEstimation

                // The custom typeface is applied only to the two balance numbers, and only after a
                // successful wallet reply.
                starBeanTv.typeface = MyApp.instance.getTypeface()
                integralTv.typeface = MyApp.instance.getTypeface()
            }
        }
    }

    // 滑动按比例改变顶部标题背景透明度
    private fun updateTitleBar(scrollY: Int) {
        // The fade distance in pixels; e.g. if 100dp is 300px, scrollY 150 gives alpha (255 *
        // 0.5).toInt() = 127.
        val maxScroll = AppUtils.dpToPx(requireContext(), 100f)
        // Covers zero and any negative scroll value, which would otherwise give a negative alpha.
        if (scrollY <= 0) {
            // Transparent
            top.setBackgroundColor(Color.argb(0, 255, 255, 255))
            titleTv.setTextColor(Color.argb(0, 255, 255, 255))
        } else if (scrollY in 1..maxScroll) {
            // Gradually becoming opaque
            val alpha = (255 * (scrollY / maxScroll.toFloat())).toInt()
            top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            titleTv.setTextColor(Color.argb(alpha, 0, 0, 0))
        } else {
            // Fully opaque
            top.setBackgroundColor(Color.argb(255, 255, 255, 255))
            titleTv.setTextColor(Color.argb(255, 0, 0, 0))
        }
    }

    private fun refreshUserView() {
        // 是否已登录
        if (userBean != null) {
            // The four requests are started together and finish in any order, since each writes
            // only its own views.
            loadWallet()
            loadSignList()
            loadEndorseApply()
            loadEndorseGoods()
            // 按会员等级显示等级图标
            when (userBean?.level) {
                // Levels 1 and 2 share badges; any other level, including null, leaves the badges
                // from the previous draw.
                1, 2 -> {
                    levelImg.setImageResource(R.mipmap.ixingfen_gold)
                    level.setImageResource(R.mipmap.xf_huangguan)
                    avatar_level.setImageResource(R.drawable.bg_level_1_circle)
                }

                3 -> {
                    levelImg.setImageResource(R.mipmap.xingtuiguan)
                    level.setImageResource(R.mipmap.xz_huangguan)
                    avatar_level.setImageResource(R.drawable.bg_level_3_circle)
                }

                4 -> {
                    // 是否是宝品合伙人
                    if (userBean?.baoPin != 0) {
                        levelImg.setImageResource(R.mipmap.baopinhehuoren)
                        level.setImageResource(R.mipmap.yyzx_huangguan)
                        avatar_level.setImageResource(R.drawable.bg_level_4_1_circle)
                    } else {
                        levelImg.setImageResource(R.mipmap.chaojihehuoren)
                        level.setImageResource(R.mipmap.chaojihehuoren_logo)
                        avatar_level.setImageResource(R.drawable.bg_level_4_2_circle)
                    }
                }

                5 -> {
                    // 按 joinRegion 区分显示
                    if (userBean?.joinRegion != 0) {
                        levelImg.setImageResource(R.mipmap.lianyingzongbu)
                        level.setImageResource(R.mipmap.xingbozongbu_logo)
                        avatar_level.setImageResource(R.drawable.bg_level_5_2_circle)
                    } else {
                        levelImg.setImageResource(R.mipmap.daquzongcai_small)
                        level.setImageResource(R.mipmap.v5_huangguan)
                        avatar_level.setImageResource(R.drawable.bg_level_5_1_circle)
                    }
                }
            }

            // 把会员信息存储在本地
            PreferenceStore.putString("memberCode", userBean?.memberCode)
            // The level is stored only when it is non-null, so a null level keeps the previously
            // stored one.
            userBean?.level?.let { PreferenceStore.putInt("level", it) }

            // 刷新用户信息视图
            ImageLoader.loadCircle(userBean?.memberAvatar, avatar, null, R.mipmap.ic_default_atatar)
            nickName.text = userBean?.memberNickname
            invitationCode.text = "邀请口令:" + userBean?.memberCode
            levelImg.visibility = View.VISIBLE
            invitationCode.visibility = View.VISIBLE
            copy.visibility = View.VISIBLE
            achieve.visibility = View.VISIBLE

            // 刷新工具列表
            toolsAdapter.setList(AppUtils.getToolList(userBean?.level))
        } else {
            // 初始化未登录信息视图
            levelImg.setImageResource(R.mipmap.xingfen_small)
            level.setImageResource(R.mipmap.xf_huangguan)
            avatar_level.setImageResource(R.drawable.bg_level_1_circle)

            ImageLoader.loadCircle(R.mipmap.ic_default_atatar, avatar)
            nickName.text = "未登录"
            invitationCode.visibility = View.GONE
            copy.visibility = View.GONE
            levelImg.visibility = View.INVISIBLE
            achieve.visibility = View.GONE

            // 刷新工具列表
            toolsAdapter.setList(AppUtils.getToolList(5))
            // Clears any group-buy items left from a previous logged-in session so the
            // placeholders shown below match the empty list.
            pintuanAdapter.setList(null)
            no_ptTv.visibility = View.VISIBLE
            lookTv.visibility = View.VISIBLE

            // 刷新钱包信息
            starBeanTv.text = "0"
            integralTv.text = "0"

            todayProfitTv.text = "0"
            monthProfitTv.text = "0"
            lastMonthProfitTv.text = "0"

            // Resets the sign button to its signable look, the same values loadSignList applies
            // for an unsigned day.
            signDayTv.text = "已签到0天"
            signBtn.isEnabled = true
            signBtn.text = "点击\n签到"
            signBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_mine_task_sign_cor5)
            signBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ffec73))
        }
    }

    /**
     * Adds nothing beyond the base implementation.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // Every click goes to login first when logged out, including signBtn. The sign list
        // adapter's onSignClick path makes the same check.
        if (!LoginManager.isLoggedIn()) {
            // When the fragment is detached and context is null, nothing is launched and the click
            // is dropped.
            context?.let { it.startActivity<LoginActivity>() }
            return
        }

        when (v) {
            // 进入个人设置界面
            avatar -> {
                context?.let { it.startActivity<PersonalActivity>() }
            }
            // 跳转到收益界面
            profitTv -> {
                context?.let { it.startActivity<ProfitActivity>("level" to "${userBean?.level}") }
            }
            // 跳转到钱包界面
            starBeanTv, wallet -> {
                context?.let { it.startActivity<WalletActivity>("position" to 0) }
            }
            // 跳转到钱包积分页
            integralTv -> {
                context?.let { it.startActivity<WalletActivity>("position" to 1) }
            }
            // 跳转到订单列表界面
            orderTv -> {
                context?.let { it.startActivity<TripartiteOrderActivity>() }
            }
            // 跳转到邀请界面
            invitationTv -> {
                context?.let { it.startActivity<InvitationActivity>() }
            }
            // 跳转到粉丝列表界面
            fansTv -> {
                context?.let { it.startActivity<FansActivity>() }
            }
            // 跳转到设置界面
            setting -> {
                context?.let { it.startActivity<SettingsActivity>("userBean" to userBean) }
            }
            // 跳转到任务中心
            taskCenterTv -> {
                context?.let { it.startActivity<TaskCenterActivity>() }

            }
            // 等级升级
            upgrade -> {
                // Guards the case where the login flag is set but the member has not loaded yet.
                if (userBean == null) return
                // 判断当前等级
                if (userBean?.level?.run { this < 5 } != false) {
                    // 申请等级升级
                    context?.let { it.startActivity<UserUpgradeActivity>() }
                } else {
                    // 前往会员升级
                    context?.let { it.startActivity<UpgradeMemberActivity>() }
                }
            }
            // 跳转到成就详情页面
            achieveDetailTv -> {
                context?.let { it.startActivity<AchieveActivity>() }
            }
            // 复制邀请码
            copy -> {
                if (userBean == null) return
                AppUtils.copyToClipboard(requireContext(), "${userBean?.memberCode}")
                ToastUtils.showCachedToast("已复制到粘贴板")
            }
            // 跳转到任务中心界面
            taskLayout -> {
                context?.let { it.startActivity<TaskCenterActivity>() }
            }
            // 代言申请入口
            myptLayout -> {
                // No application on record opens the apply form; status 1 opens the spokesman
                // screen; any other status shows the status screen with the application passed as
                // "item".
                if (endorseApply == null) {
                    context?.let { it.startActivity<ApplyDyActivity>() }
                } else {
                    when (endorseApply!!.endorseStatus) {
                        1 -> {
                            // 申请已通过
                            context?.let { it.startActivity<SpokesmanActivity>() }
                        }

                        else -> {
                            // 状态不是已通过，进入申请状态界面
                            context?.let {
                                it.startActivity<ApplyDyStatusActivity>("item" to endorseApply)
                            }
                        }
                    }
                }
            }
            // 跳转到套餐购买界面
            dyImage -> {
                // Set before opening the purchase screen; onResume clears it again when this
                // fragment returns.
                LoginManager.verifyEnabled = true
                context?.let { it.startActivity<PackagePurchaseActivity>() }
            }
            // 签到
            signBtn -> {
                signIn()
            }
            no_ptTv, lookTv -> {
                // Posts with a null payload; only the key matters to whatever observes it.
                LiveEventBus.get<Any>("bus_key_intent_pintuan").post(null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the flag that the dyImage click sets before opening the purchase screen.
        LoginManager.verifyEnabled = false
        if (!LoginManager.isLoggedIn()) {
            refreshUserView()
        } else {
            // The logged-in redraw happens inside loadMember's callback, so the view keeps its old
            // content until the member reply arrives.
            loadMember()
        }

        // 隐藏等级升级按钮
        upgrade.visibility = View.GONE
    }

    /**
     * The tapped item is not used; any tap starts the same sign-in request as signBtn.
     */
    override fun onSignClick(item: SignListBean?) {
        // Reached from the sign list adapter. Like signBtn, it goes to login first when logged out.
        if (!LoginManager.isLoggedIn()) {
            context?.let { it.startActivity<LoginActivity>() }
            return
        }
        signIn()
    }
}
