// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open): a small stand-in, not the library.
// A reply from the Douyin app; errorCode 0 = success, -2 = cancelled.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public static final int ERROR_OK = 0;
    public static final int ERROR_CANCEL = -2;

    public int errorCode;
    public String errorMsg;

    /** Kind of reply (2 = authorization). */
    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == ERROR_OK;
    }

    public boolean isCancel() {
        return errorCode == ERROR_CANCEL;
    }
}
