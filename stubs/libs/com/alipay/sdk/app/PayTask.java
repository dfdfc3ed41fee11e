// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android 15.8.40, PayTask): a small
// stand-in, not the library. Under Robolectric the served SDK answers "5000 重复请求" while the test
// clock is inside its 3-second duplicate guard, and past it spends some seconds on its own (trying
// to reach Alipay) and answers "4000 系统繁忙": never the not-paid answer a person leaving the pay
// page gets. Alipay can't be reached from here, so every payment ends that way: resultStatus
// "6001" (cancelled, not paid). An order is only ever paid by a test's own call to the backend
// stand-in's payment callback (POST api/payment/notify).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the way Alipay answers a payment the user cancelled. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i("PayTask", "Alipay is not reachable here; order not paid: " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
