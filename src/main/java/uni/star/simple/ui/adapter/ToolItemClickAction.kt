/*
 * Handles a tap on one tools-grid entry and acts on the entry's display name. Each instance holds
 * the adapter, for its context and loading dialog, and one ToolsBean. Because it is a (View) ->
 * Unit, it can be passed straight in as a click callback. A logged-out user is always sent to
 * login first. Otherwise the name picks one branch: start an activity, run a network call, launch
 * another app or a WeChat mini program, or open a dialog. Most branches log a tracking event
 * first.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ToolsBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.SmallStoreActivity
import uni.star.simple.ui.activity.mine.TeamStatisticsActivity
import uni.star.simple.ui.activity.mine.addr.AddrActivity
import uni.star.simple.ui.activity.mine.setting.AboutActivity
import uni.star.simple.ui.activity.mine.setting.FeedBackActivity
import uni.star.simple.ui.activity.mine.settled.StarSettlementActivity
import uni.star.simple.ui.activity.mine.settled.SupplierSettlementActivity
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainActivity
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.CustomerServiceDialog

class ToolItemClickAction(private val adapter: MyToolsAdapter,private val item: ToolsBean) : (View) -> Unit{
    override fun invoke(p1: View) {
        // The login check runs before the name is looked at, so no tool branch runs, and no event
        // is tracked, without a session.
        if (!LoginManager.isLoggedIn()) {
            adapter.context.startActivity(Intent(adapter.context, LoginActivity::class.java))
            return
        }
        // The match is on the exact display text; a name with no branch here does nothing.
        when(item.name){
            "供应商入驻" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_supply")
                adapter.context.startActivity(Intent(adapter.context, SupplierSettlementActivity::class.java))
            }
            "直播间入驻" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_live_settle_in")
                adapter.openLiveSettleIn()
            }
            "小店入驻" -> {
                // Shows the adapter's loading dialog during the request. If data came back, it is
                // attached under the key "item". Otherwise SmallStoreActivity opens with no extra.
                apiService().getTiktokAuthDataApi().subscribeCallback(adapter.context, adapter.loadingDialog) {
                    it.data?.let {
                        adapter.context.startActivity(
                            Intent(
                                adapter.context,
                                SmallStoreActivity::class.java
                            ).putExtra("item", it)
                        )
                        // Leaves the callback so the plain launch below does not open a second
                        // activity.
                        return@subscribeCallback
                    }
                    adapter.context.startActivity(Intent(adapter.context, SmallStoreActivity::class.java))

                }

            }
            "关于我们" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_about_us")
                adapter.context.startActivity(Intent(adapter.context, AboutActivity::class.java))
            }
            "意见反馈" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_feedback")
                adapter.context.startActivity(Intent(adapter.context, FeedBackActivity::class.java))
            }
            "我的团队" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_team")
                adapter.context.startActivity(Intent(adapter.context, TeamStatisticsActivity::class.java))
            }
            "我的爆品" -> {
                // This branch and the store branch above are the only ones that log no tracking
                // event.
                adapter.context.startActivity(Intent(adapter.context, SupplyChainActivity::class.java))
            }
            "星播星视" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_xingstar")
                try {
                    // getLaunchIntentForPackage returns null when no launchable app with that
                    // package is installed. Any exception from starting it falls into the catch,
                    // which shows a toast and opens the download page in a browser.
                    adapter.context.startActivity(adapter.context.packageManager.getLaunchIntentForPackage("com.xb.wxj.dev.videoedit"))
                } catch (e: Exception) {
                    ToastUtils.showToast("您未安装该APP")
                    val actionuIntent  = Intent()
                    actionuIntent.action = Intent.ACTION_VIEW
                    actionuIntent.data = Uri.parse("https://app.example/h5/download")
                    adapter.context.startActivity(actionuIntent )
                }
            }
            "星播星选" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_xingxuan_applets")

                // Sends a request to the WeChat app, as registered under this app ID, to open the
                // released build of the mini program named in userName.
                val api = WXAPIFactory.createWXAPI(adapter.context, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 小程序原始ID
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api.sendReq(req)
            }
            "收货地址" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_ship_address")
                adapter.context.startActivity(Intent(adapter.context, AddrActivity::class.java))
            }
            "星选入驻" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_xingxuan_settle_in")
                adapter.context.startActivity(Intent(adapter.context, StarSettlementActivity::class.java))
            }
            "联系客服" -> {
                AnalyticsTracker.trackEvent(adapter.context, "um_key_click_customer_service")
                // The adapter's context must be a FragmentActivity here, or the cast throws
                // ClassCastException.
                CustomerServiceDialog(adapter.context as FragmentActivity).show()
            }
        }
    }
}
