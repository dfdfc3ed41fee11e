/*
 * Drives a task-center screen where a member signs in daily, sees a point total and opens tasks,
 * some of which depend on Douyin authorization. initView wires the clicks and the fading title
 * bar. initData attaches the sign grid and task list adapters, loads the sign list and subscribes
 * to an event bus that delivers Douyin auth codes. Each onResume refreshes the wallet and the task
 * list, and every task-list load ends with an authorization check that writes the douyinAuthorized
 * flag. onTaskClick reads that flag to pick between asking for authorization and showing the
 * follow dialog.
 */
package uni.star.simple.ui.activity.mine.task

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import okhttp3.RequestBody.Companion.toRequestBody

import kotlinx.android.synthetic.main.activity_task_center.*

import uni.star.simple.R
import uni.star.simple.dialog.ExchangeTipDialog
import uni.star.simple.dialog.FollowLiveRoomDialog
import uni.star.simple.dialog.SignSuccessDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.SignListBean
import uni.star.simple.net.bean.TaskListBean
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.activity.mine.invitation.InvitationActivity
import uni.star.simple.ui.activity.mine.setting.PersonalActivity
import uni.star.simple.ui.activity.mine.wallet.IndividualWithdrawalSettingActivity
import uni.star.simple.ui.activity.mine.wallet.IntegralExchangeActivity
import uni.star.simple.ui.adapter.SignListAdapter
import uni.star.simple.ui.adapter.TaskCenterAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * 任务中心
 */
class TaskCenterActivity : BaseActivity(), SignListAdapter.OnSignClickListener,
    TaskCenterAdapter.OnTaskClickListener, (() -> Unit) {
    // 抖音授权状态
    private var douyinAuthorized = false

    /**
     * Built lazily once and then reused; the activity itself is passed as the second constructor
     * argument, and as a () -> Unit its invoke reloads the task list.
     */
    private val douyinAuthDialog by lazy { FollowLiveRoomDialog(this, this) }

    // init sign list adapter
    private val signListAdapter: SignListAdapter by lazy { SignListAdapter() }

    // init task adapter
    private val taskCenterAdapter: TaskCenterAdapter by lazy { TaskCenterAdapter() }


    /**
     * 更新标题栏背景
     * @param scrollY 滚动距离
     */
    private fun updateTitleBackground(scrollY: Int) {
        // The fade distance is 100 dp in pixels, and the bar stays white while only its alpha
        // follows the scroll position.
        val offset = AppUtils.dpToPx(baseContext, 100f)
        when {
            scrollY <= 0 -> {
                top.setBackgroundColor(Color.argb(0, 255, 255, 255))
            }

            // Reached only when scrollY is above offset, because values at or below 0 take the
            // first branch, so past the fade distance the bar is fully opaque white.
            scrollY !in 1..offset -> {
                top.setBackgroundColor(Color.argb(255, 255, 255, 255))
            }

            else -> {
                // Linear fade: with offset 300 px (100 dp at density 3) and scrollY 150, alpha is
                // 0.5 and the colour alpha becomes (255 * 0.5).toInt() = 127.
                val alpha = scrollY.toFloat() / offset
                top.setBackgroundColor(
                    Color.argb(
                        (255 * alpha).toInt(),
                        255,
                        255,
                        255
                    )
                )
            }
        }

    }


    /**
     * 请求抖音token
     * @param authCode 授权码
     */
    private fun requestTiktokToken(authCode: String) {
        val bodyString = authCode
        // The raw auth code string becomes the whole request body, sent under the JSON media type
        // from LoginManager.
        val requestBody = bodyString.toRequestBody(LoginManager.jsonMediaType)
        apiService().tiktokAuthCodeConversion(requestBody).subscribeCallback(
            this,
            dialog = getLoadingDialog(),
            onError = {
                ToastUtils.showToast(it.msg)
            }
        ) { apiResult ->
            ToastUtils.showToast(apiResult.message)
            // After the server converts the code, the authorization state is fetched again so
            // douyinAuthorized reflects the new token.
            checkDouyinAuth()
        }
    }

    /**
     * 检测抖音授权是否过期
     */
    private fun checkDouyinAuth() {
        // The reply's data is cast to Boolean and stored through setDouyinAuthorized, which is how
        // onTaskClick learns whether authorization is still valid.
        apiService().tiktokCheckUserAuth().subscribeCallback(
            this,
            dialog = getLoadingDialog()
        ) { apiResult ->
            setDouyinAuthorized(apiResult.data as Boolean)
        }
    }

    /**
     * 请求抖音授权登录
     */
    private fun requestDouyinAuthorization(): Boolean {
        // Builds the Douyin SDK client and starts authorization with the listed scopes, returning
        // the SDK's Boolean, which onTaskClick ignores; auth codes posted on "bus_key_douyin_auth"
        // are handled by the observer set up in initData.
        val api = com.bytedance.sdk.open.douyin.DouYinOpenApiFactory.create(this)
        val authRequest = Authorization.Request().apply {
            scope =
                "user_info,following.list,fans.list,fans.check"
        }
        return api.authorize(authRequest)
    }


    /**
     * 签到
     */
    private fun performSignIn() {
        AnalyticsTracker.trackEvent(
            this,
            "um_key_click_sign_in"
        )
        // Reached from both the sign button and the sign grid's click callback, and each call
        // records an analytics event before requesting sign-in.
        apiService().getSign().subscribeCallback(
            this,
            dialog = getLoadingDialog()
        ) { apiResult ->
            val points = apiResult.data
            // A null points value shows no dialog; otherwise the dialog's callback reloads the
            // sign list and wallet so the button state and point total catch up.
            points?.let {
                SignSuccessDialog(this, it) {
                    loadSignList()
                    loadWallet()
                }.show()
            }
        }
    }

    /**
     * 获取签到列表
     */
    private fun loadSignList() {
        apiService().getSignListApi().subscribeCallback(
            this,
            dialog = null
        ) { apiResult ->
            signListAdapter.setList(apiResult.list)
            // Stays 0 when no item has isSign 2, so the label then reads 0 days.
            var continuousSign = 0
            // Items are visited in order and each match overwrites the button state, so the last
            // item with isSign 2 or 1 decides it; other values leave it untouched. Example: isSign
            // values [2, 2, 1] end with the button enabled as "签到领积分" and continuousSign taken
            // from the second item.
            signListAdapter.data.forEach { item ->
                if (item?.isSign == 2) {
                    // daySign is force-unwrapped, so any item with isSign 2 must carry a day
                    // count.
                    continuousSign = item.daySign!!
                    signBtn.isEnabled = false
                    signBtn.text = "今日已签到"
                    signBtn.alpha = 0.5f
                } else if (item?.isSign == 1) {
                    signBtn.isEnabled = true
                    signBtn.text = "签到领积分"
                    signBtn.alpha = 1f
                }
            }
            continuityDayTv.text = "您已连续签到${continuousSign}天"

        }
    }

    /**
     * 获取任务列表
     */
    private fun loadTaskList() {
        // Runs on every onResume and whenever the follow dialog invokes this activity, and each
        // run re-reads the authorization state after filling the list.
        apiService().getTaskListApi().subscribeCallback(
            this,
            dialog = null
        ) { apiResult ->
            taskCenterAdapter.setList(apiResult.list)
            // 获取最新的授权状态
            checkDouyinAuth()
        }
    }

    /**
     * Refreshes the points label after sign-in and on every resume; a null data field leaves the
     * previous text in place.
     */
    private fun loadWallet() {
        apiService().getWalletApi(0).subscribeCallback(
            this,
            dialog = null
        ) { apiResult ->
            apiResult.data?.let {
                integral.text = it.memberPoints
            }
        }
    }


    /**
     * 设置抖音授权状态
     * @param authorized 抖音授权状态
     */
    fun setDouyinAuthorized(authorized: Boolean) {
        this.douyinAuthorized = authorized
    }

    /**
     * 签到
     */
    override fun onSignClick(bean: SignListBean?) {
        performSignIn()
    }

    override fun initData() {

        // The sign grid places seven cells per row.
        recyclerview.layoutManager = GridLayoutManager(baseContext, 7)
        recyclerview.adapter = signListAdapter
        task_list.layoutManager = LinearLayoutManager(baseContext)
        task_list.adapter = taskCenterAdapter
        taskCenterAdapter.setOnTaskClickListener(this)
        signListAdapter.setOnClickListener(this)
        loadSignList()
        // The observer is tied to this activity's lifecycle, and each auth code it receives is
        // exchanged for a token on the server.
        LiveEventBus.get(
            "bus_key_douyin_auth",
            String::class.java
        ).observe(this) { authCode ->
            LogUtils.logDebug("TAG-->>", "auth_code=$authCode")
            requestTiktokToken(authCode)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(
            this,
            "um_key_click_task_center"
        )
        ivBack.setOnSingleClickListener { finish() }
        titleTv.text = "任务中心"
        // The bar starts transparent; updateTitleBackground takes over once the scroll view
        // reports a change.
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.color_trans))
        signBtn.setOnSingleClickListener { performSignIn() }
        exChangeTv.setOnSingleClickListener {
            // Member data is fetched fresh on every click, and its level decides between the tip
            // dialog and the exchange screen.
            apiService().getMember().subscribeCallback(
                this,
                dialog = null,
            ) { apiResult ->
                apiResult.data?.let {
                    // A null level counts as below 3. Members below level 3 get the tip dialog
                    // instead of the exchange screen.
                    if (it.level?.run { this < 3 } != false) {
                        // The dialog hands back a value through this lambda; inside it, it refers
                        // to that value rather than the member data.
                        ExchangeTipDialog(this) {
                            // A value of 1 opens the upgrade screen, and any other value posts an
                            // empty "bus_key_intent_integral" event and closes this screen.
                            if (it == 1) {
                                startActivity(
                                    Intent(
                                        this,
                                        MemberUpgradeActivity::class.java
                                    )
                                )
                            } else {
                                LiveEventBus.get<Any>("bus_key_intent_integral").post(null)
                                finish()
                            }
                        }.show()
                    } else {
                        startActivity(
                            Intent(
                                this,
                                IntegralExchangeActivity::class.java
                            )
                        )
                    }
                }

            }
        }
        changeTv.setOnSingleClickListener {
            startActivity(
                Intent(
                    this,
                    MarketZeroActivity::class.java
                )
            )
        }
        setStatusBar(true, true, R.color.white)
        // Every scroll change recomputes the title bar alpha from the vertical offset alone.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            updateTitleBackground(scrollY)
        })
    }

    /**
     * - `perfect_information`: `PersonalActivity`
     * - `new_share_goods`: 关闭，返回上一界面
     * - `invite_fans`: `InvitationActivity`
     * - `integral_shop`: `MarketZeroActivity`
     * - `douyin_attention`: 未授权时请求抖音授权，否则显示弹窗
     * - `bind_pay_wx`: `IndividualWithdrawalSettingActivity`
     * - `bind_pay_ali`: `IndividualWithdrawalSettingActivity`
     * - `in_live`: `InvitationDetailsActivity`
     */

    override fun onTaskClick(bean: TaskListBean?) {
        // A null bean or an alias not listed below does nothing.
        when (bean?.taskAlias) {
            "perfect_information" -> {
                startActivity(
                    Intent(
                        this,
                        PersonalActivity::class.java
                    )
                )
            }

            "new_share_goods" -> {
                LiveEventBus.get<Any>("bus_key_intent_integral").post(null)
                finish()
            }

            "invite_fans" -> {
                startActivity(Intent(this, InvitationActivity::class.java))
            }

            "integral_shop" -> {
                startActivity(
                    Intent(
                        this,
                        MarketZeroActivity::class.java
                    )
                )
            }

            "douyin_attention" -> {
                // The flag holds the last checkDouyinAuth reply and starts false, so a tap before
                // any reply always starts authorization.
                if (!douyinAuthorized) {
                    requestDouyinAuthorization()
                } else {
                    douyinAuthDialog.show()
                }
            }

            "bind_pay_wx", "bind_pay_ali" -> {
                startActivity(
                    Intent(
                        this,
                        IndividualWithdrawalSettingActivity::class.java
                    )
                )
            }

            "in_live" -> {
                startActivity(
                    Intent(
                        this,
                        InvitationDetailsActivity::class.java
                    )
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_center
    }

    /**
     * Runs when douyinAuthDialog calls the lambda it was given at construction.
     */
    override fun invoke() {
        refreshTaskList()
    }

    override fun onResume() {
        super.onResume()
        loadWallet()
        loadTaskList()
        // When the follow dialog is still open as the screen returns to the foreground, an empty
        // "bus_key_follow_douyin" event is posted.
        if (douyinAuthDialog.isShowing) LiveEventBus.get<Any>("bus_key_follow_douyin").post(null)
    }

    // 刷新任务列表
    fun refreshTaskList() {
        // Public entry that reloads the task list, which in turn rechecks Douyin authorization.
        loadTaskList()
    }

    // 获取是否授权
    fun isDouyinAuthorized(): Boolean {
        return douyinAuthorized
    }
}
