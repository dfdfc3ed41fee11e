/*
 * Shows one article passed in through the intent: its title goes in the header and its HTML body
 * is rendered straight into a web view whose link clicks stay in that view. The back icon and back
 * key step through the web view's history before closing the screen, while the close icon always
 * closes it. Sharing fetches the current member first and sends a mini-program link built from
 * both. Pause, resume and destroy are forwarded to a lazily built web view helper.
 */
package uni.star.simple.ui.activity.home.article

import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.WebViewHelper
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ArticleBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.util.ShareHelper

/**
 * 文章详情
 */
class ArticleDetailsActivity : BaseActivity() {

    /**
     * By lazy defers both view lookups until the helper is first touched in a lifecycle callback.
     */
    private val webPageHelper: WebViewHelper by lazy {
        WebViewHelper(
            findViewById<WebView>(R.id.webView),
            findViewById<ProgressBar>(R.id.progressBar)
        )
    }

    /**
     * Stays null when the intent has no "item" extra; every use goes through safe calls, so the
     * title is then left empty.
     */
    var article: ArticleBean? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_article_details
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    // 讲文章内容加载到webview中
    override fun initData() {
        // Null and empty content both return here, leaving the web view blank and without the
        // custom client.
        if (article?.articleContent.isNullOrEmpty()) {
            return
        }
        findViewById<WebView>(R.id.webView).apply {
            // After the guard the content is non-null, so toString yields the HTML itself rather
            // than the text "null".
            loadDataWithBaseURL(null, article?.articleContent.toString(), "text/html", "utf-8", null)
            webViewClient = ArticleWebViewClient()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The nullable cast gives null for a missing extra but throws if the extra holds a
        // different type.
        article = intent.getSerializableExtra("item") as ArticleBean?
        findViewById<TextView>(R.id.titleTv).text = article?.articleTitle
        findViewById<ImageView>(R.id.rightIv).setImageResource(R.mipmap.back_share)
        // 返回或者关闭方法
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            // Same rule as the back key below: in-page history is used up before the screen
            // closes.
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }

        // 分享
        findViewById<ImageView>(R.id.rightIv).setOnSingleClickListener {
            // With no article the tap is ignored and no member request is sent.
            article ?: return@setOnSingleClickListener
            // The member lookup supplies the share link's regcode. No share happens when the
            // response has no data. With acId 12 and memberCode A1 the link ends
            // "articleInfo?id=12&regcode=A1".
            apiService().getMember().subscribeCallback(context = this, dialog = getLoadingDialog()) {
                if (it.data != null) {
                    ShareHelper.instance.shareMiniProgram(this,
                        ShareBean(
                            title = article?.articleTitle,
                            icon = article?.articlePic,
                            url = "pages/index/article/articleInfo/articleInfo?id=${article?.acId}&regcode=${it.data?.memberCode}"
                        ),){}
                }
            }
        }

        // 关闭icon的点击事件
        findViewById<ImageView>(R.id.closeIv).setOnSingleClickListener {
            finish()
        }
    }

    /**
     * Keeps navigation from the rendered article inside this web view.
     */
    private class ArticleWebViewClient : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (!url.isNullOrEmpty()) {
                // An empty or null URL is dropped, so such a link does nothing.
                view.loadUrl(url)
            }
            // Returning true tells the web view it should not handle the URL itself, so links
            // never leave the app.
            return true
        }
    }

    override fun onPause() {
        super.onPause()
        webPageHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        webPageHelper.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        webPageHelper.destroy()
    }

    /**
     * 捕获返回事件按钮
     *
     * 如果可以返回上一个网页，直接 goBack，
     * 如果不能返回上一个网页，则 finish 关闭页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history, the key press is consumed by going back one page.
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)

    }
}
