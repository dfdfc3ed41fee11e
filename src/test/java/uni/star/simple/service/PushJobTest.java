package uni.star.simple.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jpush.android.service.JPushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32: the push SDK hands the registered receiver a pass-through message and a registration; the
 * receiver broadcasts each to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void aPushedMessageAndTheRegistrationAreBroadcast() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().getReceiverInfo(new ComponentName(app, PushMessageReceiver.class), 0);
        app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0);

        PushMessageReceiver receiver = new PushMessageReceiver();
        receiver.onReceive(app, new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEIVED)
                .putExtra("cn.jpush.android.MESSAGE", "今晚8点直播开始"));
        receiver.onReceive(app, new Intent(JPushMessageReceiver.ACTION_REGISTRATION)
                .putExtra("cn.jpush.android.REGISTRATION_ID", "rid-19"));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent message = sent.get(sent.size() - 2), registration = sent.get(sent.size() - 1);
        assertEquals("com.jiguang.demo.message", message.getAction());
        assertEquals("今晚8点直播开始", message.getStringExtra("msg"));
        assertEquals("com.jiguang.demo.message", registration.getAction());
        assertEquals("rid-19", registration.getStringExtra("rid"));
    }
}
