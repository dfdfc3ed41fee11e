/*
 * Configures a WebView once in the constructor, forwards pause and resume to it, and tears it down
 * in destroy. The init block stores the view, applies a fixed set of WebSettings and installs a
 * WebChromeClient that drives the optional progress bar. onPause and onResume pair the per-view
 * pause with the process-wide timer pause. destroy releases the view only on the main thread.
 */
package com.jallelin.common.ui

import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

class WebViewHelper(webView: WebView?, progressBar: ProgressBar?) {
    /**
     * Assigned in init, which runs after this initializer because it comes later in the class;
     * destroy sets it back to null.
     */
    private var webView: WebView? = null

    fun destroy() {
        this.webView?.run {
            // WebView timers are global to all WebViews, so this undoes a pauseTimers left by
            // onPause before the view goes away.
            resumeTimers()
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Because run is inline, this returns from destroy itself, so off the main thread
                // the view is neither torn down nor cleared.
                return
            }
            loadUrl("about:blank")
            stopLoading()
            handler?.run { removeCallbacksAndMessages(null) }
            removeAllViews()
            val parent = this.parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
            webChromeClient = null
            tag = null
            clearHistory()
            destroy()
        }
        this.webView = null
    }

    fun onPause() {
        this.webView?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                onPause()
            pauseTimers()
        }
    }

    fun onResume() {
        this.webView?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                onResume()
            resumeTimers()
        }
    }

    internal  class ProgressWebChromeClient(private val bar: ProgressBar?) : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar is hidden; any other value, for example 40, shows the bar with
            // progress 40.
            if (newProgress == 100) {
                bar?.visibility = View.GONE
            } else {
                bar?.visibility = View.VISIBLE
                bar?.progress = newProgress
            }
        }
    }

    init {
        this.webView = webView
        webView?.run {
            settings?.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportZoom(true)
                builtInZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                databaseEnabled = true
                setAppCacheEnabled(true)
                loadsImagesAutomatically = true
                setSupportMultipleWindows(false)
                blockNetworkImage = false
                allowFileAccess = true
                domStorageEnabled = true
                setNeedInitialFocus(true)
                defaultTextEncodingName = "utf-8"
                defaultFontSize = 16
                minimumFontSize = 12
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
            setOverScrollMode(WebView.OVER_SCROLL_NEVER)
            setLayerType(View.LAYER_TYPE_NONE, null)
            isVerticalScrollBarEnabled = false
            webChromeClient = ProgressWebChromeClient(progressBar)
        }
    }
}
