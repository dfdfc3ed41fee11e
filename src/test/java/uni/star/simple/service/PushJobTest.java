/*
 * Checks two push paths against a backend shared by the whole run. In the first, a member who logs
 * in before consent ends up with the push registration id stored for their phone once the
 * agreement dialog is accepted. In the second, two broadcasts sent straight to the package, shaped
 * as the push SDK sends them, are re-broadcast by the app's receiver with the text in msg and the
 * id in rid. Wait.quiet runs after each test, so requests still in flight do not spill into the
 * next test.
 */
package uni.star.simple.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jallelin.common.util.PreferenceStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.ShopBackend;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;
import uni.star.simple.MainActivity;
import uni.star.simple.R;
import uni.star.simple.dialog.AgreementDialog;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * After consent the logged-in member's push registration id reaches the shop; the push SDK
 * hands the registered receiver a pass-through message and a registration; the receiver
 * broadcasts each to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @BeforeClass
    public static void backend() {
        // Sets the base-URL setting before MainActivity's first request builds the client.
        TestBackend.start();
    }

    /** The screens' requests end with the test (see Wait.quiet). */
    @After
    public void quiet() {
        // Waits until the client has no running or queued calls for 20 turns in a row, about one
        // second.
        Wait.quiet();
    }

    @Test
    public void afterConsentTheMembersRegistrationIdIsStored() {
        // The same backend as above, kept so its stored registration id can be read.
        ShopBackend backend = TestBackend.start();
        // Clearing isAgree makes MainActivity show the agreement dialog again.
        PreferenceStore.INSTANCE.putBoolean("isAgree", false);
        Api.login("13920003201");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wait.dialog looks among every dialog shown, because a loading dialog may be the latest
        // one.
        Wait.dialog(AgreementDialog.class).findViewById(R.id.rightTv).performClick();
        String id = JPushInterface.getRegistrationID(main);
        assertFalse(id.isEmpty());
        // The id reaches the backend through a request, so this polls until the stored id matches.
        Wait.until(() -> id.equals(backend.registrationId("13920003201")));
    }

    @Test
    public void aPushedMessageAndTheRegistrationAreBroadcast() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Both lookups throw NameNotFoundException when the component is missing from the
        // manifest, which fails the test.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, PushMessageReceiver.class), 0);
        app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0);

        // The category must be the app's package name; the first broadcast carries only the
        // message extra.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "今晚8点直播开始"));
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE).addCategory(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.ACTION_REGISTRATION)
                .putExtra("cn.jpush.android.REGISTRATION_ID", "rid-19"));
        // Delivers both broadcasts to the receiver, which then sends its own.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The receiver's two broadcasts come after the test's own two, in send order, so they are
        // the last two in the list.
        Intent message = sent.get(sent.size() - 2), registration = sent.get(sent.size() - 1);
        assertEquals("com.jiguang.demo.message", message.getAction());
        assertEquals("今晚8点直播开始", message.getStringExtra("msg"));
        // Both share one action and differ only in their extras.
        assertEquals("com.jiguang.demo.message", registration.getAction());
        assertEquals("rid-19", registration.getStringExtra("rid"));
    }
}
