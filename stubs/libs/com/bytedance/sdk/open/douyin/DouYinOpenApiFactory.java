// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open): a small stand-in, not the library.
// The Douyin app cannot be reached here: authorize() sends nothing and answers false, and
// handleIntent() reports a cancelled authorization (isSuccess() false, no authCode).
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class DouYinOpenApiFactory {

    private DouYinOpenApiFactory() {
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (handler == null) {
                    return false;
                }
                if (intent == null) {
                    handler.onErrorIntent(null);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = BaseResp.ERROR_CANCEL;
                response.errorMsg = "cancelled";
                handler.onResp(response);
                return true;
            }
        };
    }
}
