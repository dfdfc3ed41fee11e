// Stand-in for JVerification (cn.jiguang.verifysdk.api): a small stand-in, not the library.
// One-click sign-in through the carrier is not available here: init and preLogin answer with a
// failure code.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {
    /** Code answered by every call: the service is not available. */
    public static final int CODE_NOT_AVAILABLE = 2016;
    private static final String NOT_AVAILABLE = "one-click sign-in is not available";

    private static volatile boolean debugMode;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }
}
