// Stand-in for the JiGuang SDK (cn.jiguang.api.utils): a small stand-in, not the library.
// Records whether the user allowed the SDKs to collect data (nothing is collected here).
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private static volatile boolean auth;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
