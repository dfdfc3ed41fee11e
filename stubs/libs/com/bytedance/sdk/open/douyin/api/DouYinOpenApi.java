// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open): a small stand-in, not the library.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface DouYinOpenApi {
    /** Asks the Douyin app to sign the user in; false when the request could not be sent. */
    boolean authorize(Authorization.Request request);

    /** Reports the reply carried by {@code intent} to {@code handler}; false when there is none. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
