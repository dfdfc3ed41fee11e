/*
 * Builds MainActivity with the intent extra position set to 3 and checks what that page shows to a
 * guest and to a logged-in member, and which activity a tap starts. The test backend is started
 * once for the class, isAgree is stored as true before each test, and the After hook waits for the
 * screens' requests to end. Member tests log in through Api before the activity is built, and
 * names that arrive from the backend are polled with Wait.until before they are compared.
 */
package uni.star.simple.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.common.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import uni.star.simple.MainActivity;
import uni.star.simple.R;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.login.LoginActivity;
import uni.star.simple.ui.activity.mine.setting.AboutActivity;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab: a guest's taps go to the login; a member sees themself and the tools grid opens
 * each tool's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void consented() {
        // Written before every test, so it is already set when any activity in the test is built.
        PreferenceStore.INSTANCE.putBoolean("isAgree", true);
    }

    private static MainActivity mineTab() {
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up and clicked as soon as this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 3)).setup().get();
    }

    /** The screens' requests end with the test (see Wait.quiet). */
    @After
    public void quiet() {
        Wait.quiet();
    }

    @Test
    public void aGuestIsSentToTheLogin() {
        MainActivity main = mineTab();
        // With nobody logged in, the guest text is already in place, so it is read without a wait.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.nickName)).getText().toString());
        main.findViewById(R.id.orderTv).performClick();
        // Robolectric does not launch the started activity; it only queues the intent, and the
        // component class name is read from that intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberSeesThemselfAndATool() {
        // The expected nickname is 星宝用户 plus the phone's last four digits, so 13920000201 gives
        // 星宝用户0201.
        Api.login("13920000201");
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.nickName);
        // The member's name arrives after the screen is built, so the prefix is polled before the
        // exact value is compared.
        Wait.until(() -> name.getText().toString().startsWith("星宝用户"));
        assertEquals("星宝用户0201", name.getText().toString());

        RecyclerView tools = main.findViewById(R.id.toolRecyclerview);
        View about = null;
        // Only the rows the RecyclerView has laid out are scanned, so the test relies on the 关于我们
        // tool being among them; otherwise about stays null.
        for (int i = 0; i < tools.getChildCount(); i++) {
            TextView label = tools.getChildAt(i).findViewById(R.id.toolNameTv);
            if ("关于我们".contentEquals(label.getText())) about = tools.getChildAt(i);
        }
        about.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberLoggedOutAndInAgainSeesTheAchievementsAgain() {
        Api.login("13920000202");
        // The controller is kept, not just the activity, so the same screen can be paused and
        // resumed later in the test.
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 3)).setup();
        TextView name = tab.get().findViewById(R.id.nickName);
        Wait.until(() -> name.getText().toString().startsWith("星宝用户"));
        // The logout happens outside the screen, and the test expects the pause and resume that
        // follow to hide the achieve view.
        LoginManager.INSTANCE.logout();
        tab.pause().resume();
        assertEquals(View.GONE, tab.get().findViewById(R.id.achieve).getVisibility());
        // The same phone logs in again, and the name is polled before the achieve view's
        // visibility is checked.
        Api.login("13920000202");
        tab.pause().resume();
        Wait.until(() -> name.getText().toString().startsWith("星宝用户"));
        assertEquals(View.VISIBLE, tab.get().findViewById(R.id.achieve).getVisibility());
    }
}
