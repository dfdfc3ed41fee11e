// Stand-in for JPush (cn.jpush.android.api): a small stand-in, not the library.
// The push service is not reachable here: nothing registers, the registration id stays empty, and
// the calls only record the requested state.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile boolean initialised;
    private static volatile boolean stopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
    }

    /** The id this device was registered under; empty, as no registration takes place. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}
