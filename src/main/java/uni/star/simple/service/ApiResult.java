package uni.star.simple.service;

import android.content.Context;

import com.jallelin.common.util.LogUtils;

import cn.jpush.android.api.JPushMessage;

/**
 * The outcome of the alias, tag and mobile-number requests made to the push service, as
 * PushMessageReceiver hands them on: each is written to the log with its sequence number and, when
 * the push service refused it, its error code.
 */
public final class ApiResult {
    private static final String TAG = "ApiResult";
    private static final ApiResult INSTANCE = new ApiResult();

    private ApiResult() {
    }

    public static ApiResult getInstance() {
        return INSTANCE;
    }

    public void handleAliasResult(Context context, JPushMessage jPushMessage) {
        report("alias", jPushMessage.getAlias(), jPushMessage);
    }

    public void handleTagResult(Context context, JPushMessage jPushMessage) {
        report("tags", String.valueOf(jPushMessage.getTags()), jPushMessage);
    }

    public void handleCheckTagResult(Context context, JPushMessage jPushMessage) {
        report("check tag", jPushMessage.getCheckTag() + " bound=" + jPushMessage.getTagCheckStateResult(), jPushMessage);
    }

    public void handleMobileNumberResult(Context context, JPushMessage jPushMessage) {
        report("mobile number", jPushMessage.getMobileNumber(), jPushMessage);
    }

    private void report(String operation, String value, JPushMessage jPushMessage) {
        // Error code 0 is success; any other code is the push service's reason for refusing.
        String outcome = jPushMessage.getErrorCode() == 0
                ? "succeeded"
                : "failed, errorCode=" + jPushMessage.getErrorCode();
        LogUtils.INSTANCE.logInfo(TAG, "[" + operation + "] sequence=" + jPushMessage.getSequence()
                + " " + value + " " + outcome);
    }
}
