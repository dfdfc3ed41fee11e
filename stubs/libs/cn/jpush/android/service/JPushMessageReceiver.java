// Stand-in for JPush (cn.jpush.android.service): a small stand-in, not the library.
// Base of the app's push receiver. Nothing is sent by a push server here; onReceive only hands an
// intent it is given to the matching callback (actions and extras below): one on the action the
// app's manifest registers the receiver for (RECEIVER_MESSAGE) goes by its kind extra, one on a
// kind's own action by that action. The callbacks do nothing by default.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /** The action the app's manifest registers the receiver for; EXTRA_KIND names one of the actions below (a message when absent). */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    /** Extras: "cn.jpush.android.MESSAGE" (text), "cn.jpush.android.MSG_ID", "cn.jpush.android.TITLE", "cn.jpush.android.EXTRA". */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Extra: "cn.jpush.android.REGISTRATION_ID". */
    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    /** Extra: "cn.jpush.android.CONNECTION_CHANGE" (boolean). */
    public static final String ACTION_CONNECTION = "cn.jpush.android.intent.CONNECTION";
    /** Extras: "cn.jpush.android.NOTIFICATION_ID", "cn.jpush.android.MSG_ID", "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "cn.jpush.android.ALERT", "cn.jpush.android.EXTRA". */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    /** The intent itself goes to onMultiActionClicked. */
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    /** Extras: "cn.jpush.android.CMD" (int), "cn.jpush.android.CMD_ERROR" (int), "cn.jpush.android.CMD_MSG", the rest as the extra Bundle. */
    public static final String ACTION_COMMAND = "cn.jpush.android.intent.COMMAND";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String kind = ACTION_RECEIVER_MESSAGE.equals(intent.getAction())
                ? extras.getString(EXTRA_KIND, ACTION_MESSAGE_RECEIVED) : intent.getAction();
        switch (kind) {
            case ACTION_MESSAGE_RECEIVED: {
                CustomMessage m = new CustomMessage();
                m.message = extras.getString("cn.jpush.android.MESSAGE");
                m.messageId = extras.getString("cn.jpush.android.MSG_ID");
                m.title = extras.getString("cn.jpush.android.TITLE");
                m.extra = extras.getString("cn.jpush.android.EXTRA");
                onMessage(context, m);
                break;
            }
            case ACTION_REGISTRATION:
                onRegister(context, extras.getString("cn.jpush.android.REGISTRATION_ID"));
                break;
            case ACTION_CONNECTION:
                onConnected(context, extras.getBoolean("cn.jpush.android.CONNECTION_CHANGE"));
                break;
            case ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, notification(extras));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(extras));
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notification(extras));
                break;
            case ACTION_NOTIFICATION_CLICK_ACTION:
                onMultiActionClicked(context, intent);
                break;
            case ACTION_COMMAND: {
                CmdMessage c = new CmdMessage();
                c.cmd = extras.getInt("cn.jpush.android.CMD");
                c.errorCode = extras.getInt("cn.jpush.android.CMD_ERROR");
                c.msg = extras.getString("cn.jpush.android.CMD_MSG");
                Bundle rest = new Bundle(extras);
                rest.remove("cn.jpush.android.CMD");
                rest.remove("cn.jpush.android.CMD_ERROR");
                rest.remove("cn.jpush.android.CMD_MSG");
                c.extra = rest;
                onCommandResult(context, c);
                break;
            }
            default:
                break;
        }
    }

    private static NotificationMessage notification(Bundle extras) {
        NotificationMessage n = new NotificationMessage();
        n.notificationId = extras.getInt("cn.jpush.android.NOTIFICATION_ID");
        n.msgId = extras.getString("cn.jpush.android.MSG_ID");
        n.notificationTitle = extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        n.notificationContent = extras.getString("cn.jpush.android.ALERT");
        n.notificationExtras = extras.getString("cn.jpush.android.EXTRA");
        return n;
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
