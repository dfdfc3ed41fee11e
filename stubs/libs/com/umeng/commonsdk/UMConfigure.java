// Stand-in for Umeng's SDK set-up (com.umeng.commonsdk): a small stand-in, not the library (see
// com.umeng.analytics.MobclickAgent); init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
