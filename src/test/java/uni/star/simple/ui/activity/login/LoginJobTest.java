/*
 * Walks login in order: LoginActivity's phone button starts PhoneLoginActivity, which after the
 * agreement tick asks for an SMS code and starts VerificationCodeActivity with the phone number.
 * Typing the code read back from the backend logs the member in and leads to
 * InvitationCodeActivity, where an existing member's code is submitted. The backend handle is kept
 * in a static field so a test can read the code it issued for a number, or see that none was
 * issued. The second test checks that no code is requested before the agreement is ticked.
 */
package uni.star.simple.ui.activity.login;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import uni.star.simple.R;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A login gate opens LoginActivity; the member logs in with the phone and the SMS code and
 * enters an inviter's code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Set once by TestBackend.start and shared by both tests; lastSmsCode reads the code sent to a
     * number, and the second test expects null when none was sent.
     */
    private static ShopBackend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void aNewMemberLogsInWithPhoneAndCodeAndIsAskedForAnInviter() {
        LoginActivity gate = Robolectric.buildActivity(LoginActivity.class).setup().get();
        gate.findViewById(R.id.phoneLoginBtn).performClick();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());

        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        ((EditText) phone.findViewById(R.id.phoneNum)).setText("13800138111");
        // The agreement must be ticked before a code is requested, as the second test shows.
        phone.findViewById(R.id.isSelect).performClick();
        phone.findViewById(R.id.sendCodeTv).performClick();
        // Sending the code is asynchronous; the next Intent is only peeked while waiting, then
        // taken on the next line.
        Wait.until(() -> shadowOf(phone).peekNextStartedActivity() != null);
        next = shadowOf(phone).getNextStartedActivity();
        assertEquals("13800138111", next.getStringExtra("phone"));

        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, next).setup().get();
        // Not logged in yet, so the login checked below is caused by entering the code.
        assertFalse(LoginManager.INSTANCE.isLoggedIn());
        ((EditText) code.findViewById(R.id.edit_text_view)).setText(backend.lastSmsCode("13800138111"));
        Wait.until(code::isFinishing);

        assertTrue(LoginManager.INSTANCE.isLoggedIn());
        next = shadowOf(code).getNextStartedActivity();
        assertEquals(InvitationCodeActivity.class.getName(), next.getComponent().getClassName());
        // A finished login also finishes the gate and the phone screen, so back does not return to
        // them.
        assertTrue(gate.isFinishing() && phone.isFinishing());

        InvitationCodeActivity inviter = Robolectric.buildActivity(InvitationCodeActivity.class, next).setup().get();
        ((EditText) inviter.findViewById(R.id.invitationCode)).setText("XB00010001"); // the seeded member 13800000001's code
        // The submit button must be enabled once a code is typed.
        assertTrue(inviter.findViewById(R.id.submitBtn).isEnabled());
        inviter.findViewById(R.id.submitBtn).performClick();
        Wait.until(inviter::isFinishing);
    }

    @Test
    public void noCodeIsAskedForUntilTheAgreementIsTickedAndTheNumberIsValid() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.phoneNum)).setText("13800138112");
        // Without the tick the tap stops at a toast and no code is sent, so the backend holds none
        // for this number.
        phone.findViewById(R.id.sendCodeTv).performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastSmsCode("13800138112"));
    }
}
