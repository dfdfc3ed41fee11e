// Stand-in for Umeng analytics (com.umeng.analytics): a small stand-in, not the library. The
// library's obfuscated classes fail the JVM's bytecode verifier, so it can't run under Robolectric;
// analytics is not rebuilt: events are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", eventId + " " + label);
    }
}
