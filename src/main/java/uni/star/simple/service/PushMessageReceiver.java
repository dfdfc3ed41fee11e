/*
 * Receives JPush callbacks and reacts to them. Alias, tag, tag-check and mobile-number results go
 * to the ApiResult singleton before the superclass handler runs, while most other events are only
 * logged. Custom messages and registration ids are rebroadcast as intents under one action string.
 * Command results with code 10000 are read for a token and a platform code, which are logged
 * together.
 */
package uni.star.simple.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jallelin.common.util.LogUtils;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    /**
     * 设置别名回调
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        ApiResult.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        ApiResult.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.INSTANCE.logInfo(TAG, "[onCommandResult] " + cmdMessage);

        // A null message is only logged; for code 10000 with no extras, nothing beyond that log
        // happens.
        if (cmdMessage != null) {
            // 接收厂商透传过来的Token
            if (cmdMessage.cmd == 10000) {
                if (cmdMessage.extra != null) {
                    // If an extra is absent, getString gives null, which is logged as is, and
                    // getInt gives 0, which falls to the default branch.
                    String token = cmdMessage.extra.getString("token");
                    int platform = cmdMessage.extra.getInt("platform");
                    String platformStr;
                    // Maps the platform code to a label for the log line; codes not listed, such
                    // as 7 or 0, give "unkown".
                    switch (platform) {
                        case 1: //表示小米平台
                            platformStr = "小米";
                            break;
                        case 2: //表示华为平台
                            platformStr = "华为";
                            break;
                        case 3: //表示魅族平台
                            platformStr = "魅族";
                            break;
                        case 4: //表示OPPO平台
                            platformStr = "OPPO";
                            break;
                        case 5: //表示VIVO平台
                            platformStr = "VIVO";
                            break;
                        case 6: //表示ASUS平台
                            platformStr = "ASUS";
                            break;
                        case 8: //表示FCM平台
                            platformStr = "FCM";
                            break;
                        default:
                            platformStr = "unkown";
                            break;
                    }
                    String messageContent = "获取到 " + platformStr + " 的token:" + token;
                    LogUtils.INSTANCE.logInfo(TAG, messageContent);
                }
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils.INSTANCE.logInfo(TAG, "[onConnected] " + isConnected);
    }

    /**
     * 接受自定义的消息  这个是透传
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.INSTANCE.logInfo(TAG, "[onMessage] " + customMessage);
        // The broadcast carries the message text under "msg", and setPackage limits delivery to
        // receivers in this app's package.
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("msg", customMessage.message);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }


    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        ApiResult.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 通知栏按钮点击的事件回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.INSTANCE.logInfo(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the action's extra string from the intent's extras; a missing value leads to the
        // early return below.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            LogUtils.INSTANCE.logInfo(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known extra value only logs which button was pressed; any other value is logged as
        // undefined.
        if (nActionExtra.equals("my_extra1")) {
            LogUtils.INSTANCE.logInfo(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            LogUtils.INSTANCE.logInfo(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            LogUtils.INSTANCE.logInfo(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            LogUtils.INSTANCE.logInfo(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }


    /**
     * 通知权限是否开启
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Runs the superclass handling first, then logs the permission state together with its
        // source code.
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtils.INSTANCE.logInfo(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * 通知送达的事件回调
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Arrival, dismissal and opening of a notification are only logged here; nothing else is
        // started.
        LogUtils.INSTANCE.logInfo(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    /**
     * 通知被清除的事件回调
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtils.INSTANCE.logInfo(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    /**
     * 通知点击事件回调
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtils.INSTANCE.logInfo(TAG, "[onNotifyMessageOpened] " + notificationMessage);
    }

    /**
     * 注册事件回调
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.INSTANCE.logInfo(TAG, "[onRegister] " + registrationId);
        // Uses the same action string as onMessage, but receivers of that action find the
        // registration id under "rid" rather than "msg".
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("rid", registrationId);
        context.sendBroadcast(msgIntent);
    }


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        ApiResult.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
