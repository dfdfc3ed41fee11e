/*
 * MainActivity hosts four tab fragments under an EasyNavigationBar and coordinates the app's
 * startup work. initView reads an optional "position" extra. It then gates SDK setup, the update
 * check and pre-login behind a stored "isAgree" flag, showing AgreementDialog when the flag is not
 * set. It also registers LiveEventBus observers that switch tabs or toggle push, opens deep-linked
 * products and asks the server whether to grayscale the window. initData builds the fragment list
 * and navigation bar and selects whatever currentPosition holds at that moment. On every resume a
 * logged-in user gets login dialogs and, a second later, a clipboard scan for shared content.
 */
package uni.star.simple

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jpush.android.api.JPushInterface
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.DeviceInfo
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.PreferenceStore
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.next.easynavigation.view.EasyNavigationBar
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import okhttp3.RequestBody.Companion.toRequestBody
import uni.star.simple.dialog.AgreementDialog
import uni.star.simple.dialog.BrokenSignDialog
import uni.star.simple.dialog.CopyContentDialog
import uni.star.simple.dialog.ExchangeDialog
import uni.star.simple.dialog.LiveCommandDialog
import uni.star.simple.dialog.ProductShareDialog
import uni.star.simple.dialog.SignRewardDialog
import uni.star.simple.dialog.TipDialog
import uni.star.simple.dialog.UpdateDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LoginDataBean
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity
import uni.star.simple.ui.fragment.DaiyanFragment
import uni.star.simple.ui.fragment.HomeFragment
import uni.star.simple.ui.fragment.MineFragment
import uni.star.simple.ui.fragment.TiktokLiveFragment
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.util.NotificationHelper

class MainActivity : BaseActivity() {
    // 导航按钮文字数组
    private var tabTitles = arrayOf("首页", "星代言", "直播", "我的")

    // 导航按钮未选中图标
    private var tabIconsGray: IntArray = intArrayOf(
        R.mipmap.main_bottom_home_gray, R.mipmap.main_bottom_xingdoutuan_gyay, R.mipmap.main_bottom_live_gray,
        R.mipmap.main_bottom_user_gray
    )

    // 导航按钮选中图标
    private var tabIcons: IntArray =
        intArrayOf(R.mipmap.main_bottom_home, R.mipmap.main_bottom_xingdoutuan, R.mipmap.main_bottom_live,R.mipmap.main_bottom_user)
    /**
     * Filled in initData in index order 0..3, which must match tabTitles, tabIconsGray and
     * tabIcons, since the bar pairs them by position and the event observers select indices 1 and
     * 2 directly.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Defaults to index 2, the third tab, unless initView finds a "position" extra.
     */
    var currentPosition = 2

    /**
     * Starts at 0, so the first back press is always farther than 1500 ms from it and only shows
     * the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Looked up on every access; because it is nullable, the selectTab calls made through it do
     * nothing if the view is not found.
     */
    private val navigationBar: EasyNavigationBar?
        get() = findViewById<EasyNavigationBar?>(R.id.navigationBar)

    /**
     * Resolved once, on first use in checkUpdate; a null PackageInfo sends a null versionName to
     * the server.
     */
    private val packageInfo: PackageInfo? by lazy {
        DeviceInfo.getPackageInfo()
    }


    /**
     * Index 0 gets a white status bar and every other index a transparent one, so selecting tab 3
     * uses color_trans.
     */
    private fun updateStatusBar(position:Int){
        if (position == 0) {
            setStatusBar(true, true, R.color.white)
        } else {
            setStatusBar(true, true, R.color.color_trans)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    /**
     * The extra is read before initData runs, so the tab chosen there reflects it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("position")) {
            // If the extra exists but is not an Int, getIntExtra yields 0.
            currentPosition = intent.getIntExtra("position", 0)
        }
        checkAgreement()
        registerEventObservers()
        handleIntentData()
        checkBlackWhiteList()
    }

    private fun checkBlackWhiteList(){
            // A data value of 1 turns the window grayscale; any other value leaves it unchanged,
            // and an exception inside the callback is printed and dropped.
            apiService().getBlackAndWhite().subscribeCallback(this) {bean->
                try {
                    if (bean.data==1){
                        AppUtils.setGrayscale(window)
                    }
                }catch (e: java.lang.Exception){
                    e.printStackTrace()
                }
            }
    }


    /**
     * Push and verification SDKs start here only after agreement, and the notification-permission
     * prompt is scheduled last.
     */
    private fun initSdks(){
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this@MainActivity)

        JVerificationInterface.setDebugMode(true)
        JVerificationInterface.init(this, LogInitCallback)
        scheduleNoticeDialog()
    }

    /**
     * Shared singleton callback that only logs the verification SDK's init code and result.
     */
    private object LogInitCallback : RequestCallback<String> {
        override fun onResult(code: Int, result: String?) {
            LogUtils.logDebug("MyApp", "[init] code = $code result = $result")
        }
    }

    /**
     * The already-agreed branch skips UMConfigure.init and the registration upload that the accept
     * callback performs.
     */
    private fun checkAgreement(){
        if (PreferenceStore.getBoolean("isAgree")){
            JCollectionAuth.setAuth(this@MainActivity, true);
            initSdks()
            checkUpdate()
            LoginManager.preLogin(baseContext)
        }else{
            AgreementDialog(
                this,
                getString(R.string.agreement_title),
                getString(R.string.pro_content),
                getString(R.string.refuse),
                getString(R.string.sure),
                {
                    // Refusing stores false and finishes the activity, so the dialog appears again
                    // on the next launch.
                    JCollectionAuth.setAuth(this@MainActivity, false);
                    PreferenceStore.putBoolean("isAgree",false)
                    finish()
                },
                {
                    UMConfigure.init(
                        this, "YOUR_UMENG_APP_KEY",
                        "default", UMConfigure.DEVICE_TYPE_PHONE, ""
                    )
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
                    PreferenceStore.putBoolean("isAgree",true)
                    JCollectionAuth.setAuth(this@MainActivity, true);
                    initSdks()
                    checkUpdate()
                    LoginManager.preLogin(baseContext)
                    // The ID is read right after init; an empty value makes uploadRegistrationId
                    // skip the request.
                    val registrationID = JPushInterface.getRegistrationID(applicationContext)
                    LogUtils.logDebug("TAG-->>", "registrationID=$registrationID")
                    uploadRegistrationId( registrationID)
                }
            ).show()
        }
    }

    // 极光推送
    private fun uploadRegistrationId(registrationID:String){
        // The upload needs both a logged-in user and a non-empty ID, and its response is ignored
        // by the empty callback.
        if (LoginManager.isLoggedIn() && registrationID.isNotEmpty()){
                apiService().addRegistrationId(
                    registrationID.toRequestBody(LoginManager.jsonMediaType)
                ).subscribeCallback(this) {
                }
        }

    }

    private fun checkUpdate(){
            // Checks the server for a newer version, sending the current versionName.
            apiService().getLatestVersion("andriod", packageInfo?.versionName).subscribeCallback(this) {bean->
                if (bean.data!=null){
                    // The dialog needs non-null data, isUpdate equal to 0 and a non-empty
                    // andriodUrl, and it is posted 2000 ms later on the navigation bar view.
                    if (bean.data?.isUpdate==0) {
                        if (!TextUtils.isEmpty(bean.data?.andriodUrl)){
                            findViewById<EasyNavigationBar>(R.id.navigationBar).postDelayed({
                                UpdateDialog(this, bean.data!!).show()
                            },2000)
                        }
                    }
                }
            }
    }

    override fun onBackPressed() {
        // Double-press exit: a press at t=10000 shows the toast, one at 11000 (diff 1000, not over
        // 1500) exits, and one at 12000 instead (diff 2000) shows the toast again and resets the
        // time.
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            ToastUtils.showToast("双击退出应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // The app-wide exit runs before the default back handling finishes this activity.
            BaseApplication.requireApp().exitApp()
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // 处理当利用intent启动activity时
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes handleIntentData read the new link instead of the
        // launching one.
        setIntent(intent)
        handleIntentData()
    }

    /**
     * A link needs a non-empty productId: ?productId=42&type=1 opens the product detail page,
     * while ?productId=42 with any other or missing type opens the same activity with isLiveRoom
     * true.
     */
    private fun handleIntentData(){
        val uri: Uri? = intent.data
        if (uri != null) {
            val productId = uri.getQueryParameter("productId")
            val type = uri.getQueryParameter("type")
            if (!productId.isNullOrEmpty()){
                // 1商品详情，否则直播间
                if (type=="1"){
                    startActivity(Intent(this,TiktokProductDetailActivity::class.java).putExtra("productId",productId))
                }else{
                    startActivity(Intent(this,TiktokProductDetailActivity::class.java).putExtra("productId",productId).putExtra("isLiveRoom",true))
                }
            }
            // The data is cleared even when productId was missing, so a later call on this intent
            // opens nothing.
            intent.setData(null)
        }
    }


    override fun onResume() {
        super.onResume()
        if (LoginManager.isLoggedIn()){
            fetchLoginData()
            // 延迟执行
            val mainHandler = Handler(Looper.myLooper()!!)
            mainHandler.postDelayed({
                try {
                    val clipboardText = AppUtils.getClipboardText(this)
                    if (clipboardText.trim().isNotEmpty()){
                        handleSchemeUrl(clipboardText)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            },1000)
        }
        // Reset on every resume, whether or not the user is logged in.
        LoginManager.preLoginSucceeded = false
    }


    private fun handleSchemeUrl(content:String){
        if (content.startsWith("native://")) {
            AppUtils.openNativePage(this, content)
            AppUtils.clearClipboard(this)
        } else {
                // Other text goes to the server, which may return a product, a live room, both or
                // neither; matches clear the clipboard and show one dialog each.
                apiService().shortUrlToCommand(content).subscribeCallback(this) {bean->
                    bean.data?.apply {
                        if (this.product!=null || this.live!=null){
                            AppUtils.clearClipboard(this@MainActivity)
                            if (this.product!=null){
                                ProductShareDialog(this@MainActivity,this.product!!).show()
                            }
                            if (this.live!=null){
                                LiveCommandDialog(this@MainActivity,this.live!!).show()
                            }
                        }else{
                            // Unmatched text, or a null response, shows CopyContentDialog unless
                            // it equals the stored "copyContent" value, which keeps the same text
                            // from prompting again.
                            if (content!=PreferenceStore.getString("copyContent")) {
                                CopyContentDialog(this@MainActivity,content).show()
                            }
                        }
                    }?:run {
                        if (content!=PreferenceStore.getString("copyContent")) {
                            CopyContentDialog(this@MainActivity, content).show()
                        }
                    }
                }
        }
    }


    private fun fetchLoginData(){
            apiService().getLoginData().subscribeCallback(this) {
            // The response data may be null, and showLoginDialogs checks for that.
            showLoginDialogs(it.data)
        }
    }


    private fun showLoginDialogs(dialogTip:LoginDataBean?){
        if (dialogTip==null){
            return
        }
        // At most one dialog is shown, in this priority: with firstLogin and todayFirstLogin both
        // 1, only ExchangeDialog appears.
        if (dialogTip.firstLogin==1){
            ExchangeDialog(this).show()
        }else if (dialogTip.todayFirstLogin==1){
            SignRewardDialog(this).show()
        }else if (dialogTip.continuousSignin==1){
            // A broken sign-in streak is shown only while "isOpenSign" is false.
            if (!PreferenceStore.getBoolean("isOpenSign")) {
                BrokenSignDialog(this).show()
            }
        }
        // The doubleEleven value is posted whichever dialog, if any, was shown.
        LiveEventBus.get<Int>("bus_key_refresh_home_top").post(dialogTip.doubleEleven)
    }


    // 注册广播
    private fun registerEventObservers() {
        // 首页广播接收
        LiveEventBus.get("bus_key_home_change",Int::class.java).observe(this) { integer ->
            updateStatusBar(integer)
            navigationBar?.selectTab(integer, true)
        }

        // This event switches to index 1 with its status bar; "bus_key_intent_live" switches to index 2.
        LiveEventBus.get<Any>("bus_key_intent_pintuan").observe(this) {
            updateStatusBar(1)
            navigationBar?.selectTab(1, true)
        }

        LiveEventBus.get<Any>("bus_key_intent_live").observe(this) {
            updateStatusBar(2)
            navigationBar?.selectTab(2, true)
        }

        // Logging in uploads the push ID and resumes push; logging out stops it.
        LiveEventBus.get<Any>("login_success").observe(this) {
            val registrationID = JPushInterface.getRegistrationID(applicationContext)
            uploadRegistrationId(registrationID)
            JPushInterface.resumePush(this)
        }

        LiveEventBus.get<Any>("login_out").observe(this) {
            JPushInterface.stopPush(this)
        }
    }



    // 空实现
    private object NoOpNavigationListener : EasyNavigationBar.OnTabLoadListener {
        override fun onTabLoadCompleteEvent() {
        }
    }


    override fun initData() {
        // The fragments must be added before initNavigationBar, because the builder takes this
        // list.
        fragments.add(HomeFragment())
        fragments.add(DaiyanFragment())
        fragments.add(TiktokLiveFragment())
        fragments.add(MineFragment())
        initNavigationBar()
        // Selects the starting tab without a click, then matches the status bar, since
        // onTabSelectEvent is not relied on for this first selection.
        navigationBar?.selectTab(currentPosition, false)
        updateStatusBar(currentPosition)
    }

    private fun initNavigationBar() {
        // Setting lineHeight and lineColor to 0 keeps a divider line from being drawn above the
        // tabs.
        findViewById<EasyNavigationBar>(R.id.navigationBar)
            .titleItems(tabTitles)
            .fragmentManager(supportFragmentManager)
            .fragmentList(fragments)
            .normalIconItems(tabIconsGray)
            .selectIconItems(tabIcons)
            .lineHeight(0)
            .navigationBackground(Color.parseColor("#ffffff"))
            .smoothScroll(false)
            .iconSize(18f)
            .tabTextSize(10)
            .tabTextTop(2)
            .normalTextColor(ContextCompat.getColor(baseContext, R.color.color_d4d4d7))
            .selectTextColor(ContextCompat.getColor(baseContext, R.color.black))
            .lineColor(0)
            .setOnTabLoadListener(NoOpNavigationListener)
            .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                override fun onTabSelectEvent(view: View, position: Int): Boolean {
                    // Tab clicks only update the status bar here, and re-selecting a tab adds
                    // nothing.
                    updateStatusBar(position)
                    return false
                }

                override fun onTabReSelectEvent(view: View, position: Int): Boolean {
                    return false
                }
            })
            .build()

    }

    /**
     * 通知栏权限未开启弹框提示
     */
    private fun scheduleNoticeDialog() {
        // Runs 2000 ms later on the navigation bar view, and only when the API level is KITKAT or
        // higher.
        findViewById<EasyNavigationBar>(R.id.navigationBar).postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                NotificationHelper.checkNotificationPermission(
                    this,
                    object : NotificationHelper.NotificationPermissionListener {
                        override fun onEnabled() {
                        }

                        // Only a disabled notification permission prompts; cancel does nothing,
                        // and confirm opens the system notification settings.
                        override fun onDisabled() {
                            TipDialog(
                                this@MainActivity,
                                this@MainActivity.getString(R.string.tip_title),
                                this@MainActivity.getString(R.string.notice_content),
                                this@MainActivity.getString(R.string.cancel),
                                this@MainActivity.getString(R.string.ok),
                                {}
                            ) { NotificationHelper.openNotificationSettings(this@MainActivity) }.show()
                        }
                    })
            }
        }, 2000)

    }
}
