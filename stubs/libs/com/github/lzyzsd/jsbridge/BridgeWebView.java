// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small stand-in, not the library.
// A WebView with a two-way bridge. After each page load it installs window.WebViewJavascriptBridge:
//   WebViewJavascriptBridge.callHandler(name, data, function(response) {...})  -> native handler
//   WebViewJavascriptBridge.registerHandler(name, function(data, respond) {...}) <- callHandler()
// (also init(function(data, respond) {...}) for calls to unregistered names, and the event
// "WebViewJavascriptBridgeReady" on document). Page-to-native calls go through a
// JavascriptInterface; native-to-page calls through evaluateJavascript, queued until the bridge
// script is in the page.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String JS_OBJECT = "__AndroidJsBridge";
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "function str(d){return (d===undefined||d===null)?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var id='';if(typeof cb==='function'){id='js_'+(++seq);callbacks[id]=cb;}"
            + JS_OBJECT + ".send(String(n),str(d),id);},"
            + "_fromNative:function(n,d,id){var h=handlers[n]||defaultHandler;"
            + "var respond=function(r){if(id){" + JS_OBJECT + ".respond(id,str(r));}};"
            + "if(h){h(d,respond);}else{respond('');}},"
            + "_response:function(id,d){var cb=callbacks[id];if(cb){delete callbacks[id];cb(d);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pendingScripts = new ArrayList<>();
    private boolean bridgeReady;
    private long nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_OBJECT);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** Lets the page call {@code handlerName}. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler {@code handlerName} with {@code data}; its answer goes to {@code callBack}. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String id = "";
        if (callBack != null) {
            id = "native_" + (++nextCallbackId);
            responseCallbacks.put(id, callBack);
        }
        runScript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._fromNative("
                + JSONObject.quote(handlerName == null ? "" : handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ");");
    }

    private void runScript(String script) {
        if (!bridgeReady) {
            pendingScripts.add(script);
            return;
        }
        evaluateJavascript(script, null);
    }

    private void installBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        bridgeReady = true;
        List<String> queued = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        for (String script : queued) {
            evaluateJavascript(script, null);
        }
    }

    /** Installs the bridge script whenever a page has loaded. */
    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            bridgeReady = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            installBridge();
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                CallBackFunction respond = response -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        runScript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._response("
                                + JSONObject.quote(callbackId) + ","
                                + JSONObject.quote(response == null ? "" : response) + ");");
                    }
                };
                if (handler != null) {
                    handler.handler(data, respond);
                } else {
                    // Unregistered names get an empty answer here, whereas JsBridge passes them to
                    // its native default handler, set with setDefaultHandler.
                    respond.onCallBack("");
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callBack = responseCallbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
