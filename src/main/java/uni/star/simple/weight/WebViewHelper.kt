/*
 * Wraps one BridgeWebView. The constructor applies all settings once, and pauseWebView,
 * resumeWebView and destroyWebView are then called as the host pauses, resumes and ends. After
 * destroyWebView succeeds, the reference is null, so every later call does nothing.
 */
package uni.star.simple.weight

import android.content.Context
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import com.github.lzyzsd.jsbridge.BridgeWebView

class WebViewHelper(private var webView: BridgeWebView?) {

    init {
        webView?.let { me ->
            me.settings?.apply {
                //javascript enabled
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                //zoom control
                setSupportZoom(true)
                setBuiltInZoomControls(false)
                useWideViewPort = true
                loadWithOverviewMode = true
                //database
                databaseEnabled = true
                setAppCacheEnabled(false)
                // Together with the app cache being off, LOAD_NO_CACHE makes each load skip the
                // cache and go to the network.
                cacheMode = WebSettings.LOAD_NO_CACHE
                //image
                loadsImagesAutomatically = true
                setSupportMultipleWindows(false)
                blockNetworkImage = false
                //file access
                allowFileAccess = true
                domStorageEnabled = true // Enable DOM storage
                setNeedInitialFocus(true)
                defaultTextEncodingName = "utf-8"
                setDefaultFontSize(16)
                setMinimumFontSize(12)
                // Cross-origin access from file URLs is switched off on API 21 and up, while plain
                // file access set above stays on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
                    // blocking all mixed content.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
            //no overscroll, no vertical scrollbar
            me.overScrollMode = View.OVER_SCROLL_NEVER
            me.setLayerType(View.LAYER_TYPE_NONE, null)
            me.isVerticalScrollBarEnabled = false
        }
    }

    @Suppress("DEPRECATION")
    private fun clearWebData(context: Context) {
        WebStorage.getInstance().deleteAllData()
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().removeAllCookie()
    }

    fun destroyWebView() {
        webView.let {
            // WebView timers are process-wide. Resuming them first undoes an earlier pauseWebView,
            // so other WebViews are not left with paused JavaScript timers.
            it?.resumeTimers()
            // Off the main thread this return leaves the whole method, so teardown is skipped and
            // webView is not set to null.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return
            }
            // The blank page replaces the current content, and the view is detached from its
            // parent before destroy(), which expects a WebView already removed from the view
            // hierarchy.
            it?.loadUrl("about:blank")
            it?.stopLoading()
            it?.handler?.removeCallbacksAndMessages(null)
            it?.removeAllViews()
            (it?.parent as? ViewGroup)?.removeView(it)
            it?.webChromeClient = null
            it?.tag = null
            it?.clearHistory()
            it?.destroy()
        }
        webView = null
    }

    fun pauseWebView() {
        webView?.apply {
            // onPause runs only on API 21 and up. pauseTimers is process-wide, so it pauses
            // JavaScript timers in every WebView, not just this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.onPause()
            }
            this.pauseTimers()
        }
    }

    fun resumeWebView() {
        webView?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.onResume()
            }
            this.resumeTimers()
        }
    }
}
