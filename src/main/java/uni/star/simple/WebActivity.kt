/*
 * Shows a web page in an in-app WebView under a title bar. initView reads the "url" and "title"
 * extras, initData loads the url, and InAppWebViewClient keeps followed links in the same WebView.
 * The back arrow and the Back key both step back through the page history before closing. The
 * lifecycle overrides forward pause, resume and destroy to a WebViewHelper built around the
 * WebView and its progress bar.
 */
package uni.star.simple

import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.WebViewHelper
import com.jallelin.common.util.LogUtils

class WebActivity : BaseActivity() {


    /**
     * Null until initView reads the intent extra; initData needs that to have happened first, or
     * it returns without loading anything.
     */
    var pageUrl: String? = null
    var pageTitle: String? = null


    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark status and navigation icons are paired with white bar colours, and the top layout
        // is handed to titleBar so the library keeps it clear of the status bar.
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }


    override fun getLayoutId(): Int = R.layout.activity_web


    /**
     * Created on first access, which in this class happens in onResume, onPause or onDestroy.
     */
    private val webHelper by lazy { WebViewHelper(findViewById<WebView>(R.id.webView), findViewById<ProgressBar>(R.id.progressBar)) }



    override fun initData() {

        LogUtils.logDebug("TAG-->>", "url=$pageUrl")

        // A missing or empty url leaves the page blank and installs no client.
        if (pageUrl.isNullOrEmpty()) return
        findViewById<WebView>(R.id.webView).loadUrl(pageUrl!!)
        findViewById<WebView>(R.id.webView).webViewClient =
            InAppWebViewClient()
    }

    override fun initView(savedInstanceState: Bundle?) {
        pageUrl = intent.getStringExtra("url")
        pageTitle = intent.getStringExtra("title")
        findViewById<TextView>(R.id.titleTv).text = pageTitle
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }

        // Unlike the back arrow, this button closes the activity at once, whatever the page
        // history.
        findViewById<ImageView>(R.id.closeIv).apply { visibility = View.VISIBLE }.setOnSingleClickListener { finish() }

    }

    override fun onDestroy() {
        super.onDestroy()
        webHelper.destroy()
    }

    class InAppWebViewClient : WebViewClient() {
        /**
         * Keeps the default handling, which cancels the load on certificate errors.
         */
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // Returning true tells the WebView the load is handled. A null or empty url is
            // therefore ignored, and any other url is loaded into the same WebView so links stay
            // in the app.
            if(url.isNullOrEmpty()){
                return  true
            }
            view.loadUrl(url)
            return true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack() //后退
                return true
            }
            else{
                // With no history the activity finishes, and the key event still falls through to
                // the default handling below.
                finish();//webView.goBack()的上一层是关闭当前Activity
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onPause() {
        super.onPause()
        webHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        webHelper.onResume()
    }


}
