// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android 6.8.34): a small stand-in,
// not the library (its classes fail the JVM's bytecode verifier under Robolectric). The API knows
// whether the WeChat app is installed; no request reaches WeChat from here, so sendReq answers
// false (nothing shared, mini program not opened, nothing paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() { }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "WeChat is not reachable here; request not sent: " + req.getClass().getName());
                return false;
            }
        };
    }
}
