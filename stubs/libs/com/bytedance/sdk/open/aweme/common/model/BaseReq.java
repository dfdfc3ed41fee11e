// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open): a small stand-in, not the library.
// A request to the Douyin app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    /** Kind of request (2 = authorization). */
    public abstract int getType();
}
