/*
 * Shows an AI chat page in one of two bridge web views, one for logged-in users and one for
 * guests, and reloads it whenever a login or logout event arrives. Loading starts in initData and
 * goes through loadWeb, which fetches the member id for logged-in users, to loadPage, which loads
 * the URL and swaps which web view is visible. The page can call back through the
 * "callOnCreateOrder" handler, which runs getInfo; that may open the login screen or a quota
 * dialog. The lifecycle callbacks pause, resume and destroy both web views through lazily created
 * helpers.
 */
package uni.star.simple.ui.fragment

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.dialog.AiQuotaDialog
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.WebViewHelper

class StartAIFragment :
    BaseFragment() {

    /**
     * This is lazy so that requireView() runs only on first use, which must come after the
     * fragment's view has been created.
     */
    private val guestWebHelper: WebViewHelper by lazy {
        WebViewHelper(requireView().findViewById<BridgeWebView>(R.id.no_webView))
    }
    private val memberWebHelper: WebViewHelper by lazy {
        WebViewHelper(requireView().findViewById<BridgeWebView>(R.id.webView))
    }

    /**
     * The success result is ignored; only the error code matters, and it decides which screen or
     * dialog to show.
     */
    private fun getInfo() {
        apiService().getInfo().subscribeCallback(
            context = requireContext(),
            onError = {
                when (it.code) {
                    // Codes 5 and 6 send the user to the login screen; any code not listed here is
                    // dropped without feedback.
                    5, 6 -> {
                        context?.run {
                            AnkoInternals.internalStartActivity(
                                this,
                                LoginActivity::class.java, emptyArray()
                            )
                        }
                    }

                    // Each listed error code maps to a different AiQuotaDialog argument: 60501
                    // gives 2, 60502 gives 3 and 60504 gives 1.
                    60501 -> {
                        context?.let { ctx -> AiQuotaDialog(ctx, 2).show() }
                    }

                    60502 -> {
                        context?.let { ctx -> AiQuotaDialog(ctx, 3).show() }
                    }

                    60504 -> {
                        context?.let { ctx -> AiQuotaDialog(ctx, 1).show() }
                    }
                }
            },
            onNext = {}
        )
    }

    /**
     * The same URL template serves both states; for a guest the memberId is empty, so the query
     * starts with memberId=&token=.
     */
    private fun loadPage(memberId: String) {
        val url =
            "https://chat.service.example/#/?memberId=${memberId}&token=${LoginManager.userToken}&userkey=${LoginManager.userKey}"

        // Only the web view that matches the login state is loaded and shown; the other is set to
        // GONE so it takes no layout space.
        if (LoginManager.isLoggedIn()) {
            requireView().findViewById<BridgeWebView>(R.id.webView).loadUrl(
                url
            )
            requireView().findViewById<BridgeWebView>(R.id.webView)
                .registerHandler("callOnCreateOrder") { _, _ ->
                    getInfo()
                }
            requireView().findViewById<BridgeWebView>(R.id.webView).visibility = View.VISIBLE
            requireView().findViewById<BridgeWebView>(R.id.no_webView).visibility = View.GONE
        } else {
            requireView().findViewById<BridgeWebView>(R.id.no_webView).loadUrl(
                url
            )
            requireView().findViewById<BridgeWebView>(R.id.no_webView)
                .registerHandler("callOnCreateOrder") { _, _ ->
                    getInfo()
                }
            requireView().findViewById<BridgeWebView>(R.id.webView).visibility = View.GONE
            requireView().findViewById<BridgeWebView>(R.id.no_webView).visibility = View.VISIBLE
        }
    }

    private fun loadWeb() {
        if (LoginManager.isLoggedIn()) {
            // The view null check covers a response that arrives after the fragment's view is
            // gone, where requireView in loadPage would throw.
            apiService().getMember().subscribeCallback(
                context = requireContext(),
                onNext = {
                    if (it.data != null && view != null) {
                        // memberId is converted with toString, so a null memberId becomes the text
                        // "null" in the URL.
                        loadPage(it.data?.memberId.toString())
                    }
                }
            )
        } else {
            loadPage("")
        }
    }

    override fun initData() {
        loadWeb()
        // 登录成功事件
        LiveEventBus.get<Any>("login_success").observe(this) {
            loadWeb()
        }
        // 退出登录事件
        LiveEventBus.get<Any>("login_out").observe(this) {
            loadWeb()
        }
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.nextTv)
            .setOnSingleClickListener {
                TipDialog(
                    requireContext(),
                    "温馨提示",
                    "确定清除会话?",
                    "取消",
                    "确定",
                    rightFun = {
                        requireView().findViewById<BridgeWebView>(
                            if (LoginManager.isLoggedIn()) R.id.webView else R.id.no_webView
                        )
                            .callHandler("callOnClear", "") {

                            }
                    }).show()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_start_ai
    }

    override fun onDestroy() {
        super.onDestroy()
        // 逻辑：销毁 WebView
        guestWebHelper.destroyWebView()
        memberWebHelper.destroyWebView()
    }

    override fun onPause() {
        super.onPause()
        // 逻辑：暂停 WebView，清除屏幕常亮标志
        guestWebHelper.pauseWebView()
        memberWebHelper.pauseWebView()
        // Clears the keep-screen-on flag on the host window when the fragment pauses; nothing in
        // this class sets the flag.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        // 逻辑：恢复 WebView
        guestWebHelper.resumeWebView()
        memberWebHelper.resumeWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
