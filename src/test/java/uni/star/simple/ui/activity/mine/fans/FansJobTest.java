/*
 * Checks the fan and team screens after one member adds another as inviter. The @Before method
 * links the two members once per class through AddInvitationActivity, keeping both members'
 * records in static fields, and then logs in as the inviter before every test. The tests read the
 * fans page, the fan's detail, the team statistics and MyTeamActivity, each waiting for its loaded
 * counts. Two more tests check that an empty or unknown invite code is refused. The layout helper
 * lays the window out at phone size, since the fans pager adds its pages and lists bind rows only
 * after layout.
 */
package uni.star.simple.ui.activity.mine.fans;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.net.bean.UserBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.MyTeamActivity;
import uni.star.simple.ui.activity.mine.TeamStatisticsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new member adds an inviter by code; the inviter sees them among the direct fans, opens
 * their detail, and finds them in the team statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class FansJobTest {
    /** The app reads the backend setting when it starts, so the backend comes first. */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Kept static because JUnit makes a new instance for each test, and the link between the two
     * members should be made only once.
     */
    private static UserBean inviter;
    private static UserBean fan;

    /** Once: the fan adds the inviter's code through the add-inviter screen. Then the inviter logs in. */
    @Before
    public void aFanAddsTheInviter() {
        // fan is null only before the first test, so the add-inviter step runs once per class
        // although @Before runs before every test.
        if (fan == null) {
            // Each member's own record is fetched while logged in as that member.
            Api.login("13917000101");
            inviter = Api.data(Api.api().getMember());
            Api.login("13917000102");
            fan = Api.data(Api.api().getMember());
            AddInvitationActivity add = Robolectric.buildActivity(AddInvitationActivity.class).setup().get();
            ((EditText) add.findViewById(R.id.codeEd)).setText(inviter.getMemberCode());
            add.findViewById(R.id.submitBtn).performClick();
            Wait.until(add::isFinishing);
        }
        // Every test then runs as the inviter, whether or not the linking step ran this time.
        Api.login("13917000101");
    }

    @Test
    public void theInviterSeesTheFanAndOpensTheirDetail() {
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        TextView total = fans.findViewById(R.id.fansNum);
        // The fan count loads asynchronously; 1 is the fan linked in setup.
        Wait.until(() -> "1".equals(total.getText().toString()));
        assertEquals("添加我的邀请人", ((TextView) fans.findViewById(R.id.invitionCodeTv)).getText().toString());
        // Laid out once so the fans pages exist, and again after the data arrives so the row has a
        // view holder.
        layout(fans);
        RecyclerView direct = directFansList(fans);
        Wait.ticking(() -> direct.getAdapter().getItemCount() == 1);
        layout(fans);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out,
        // hence the second layout above.
        View row = direct.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(fan.getMemberNickname(), ((TextView) row.findViewById(R.id.nickNameTv)).getText().toString());
        row.performClick();

        Intent next = shadowOf(fans).getNextStartedActivity();
        assertEquals(FansDetailActivity.class.getName(), next.getComponent().getClassName());
        FansDetailActivity detail = Robolectric.buildActivity(FansDetailActivity.class, next).setup().get();
        TextView code = detail.findViewById(R.id.invitationCodeTv);
        // The code line contains the fan's member code once the detail has loaded.
        Wait.until(() -> code.getText().toString().contains(fan.getMemberCode()));
        assertEquals(fan.getMemberNickname(), ((TextView) detail.findViewById(R.id.nickNameTv)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.invitationNameTv)).getText().toString()
                .startsWith("邀请人：" + inviter.getMemberNickname()));
    }

    @Test
    public void theTeamScreensCountTheFan() {
        TeamStatisticsActivity team = Robolectric.buildActivity(TeamStatisticsActivity.class).setup().get();
        TextView direct = team.findViewById(R.id.directPushNumTv);
        // The direct count label is awaited since the statistics load asynchronously.
        Wait.until(() -> direct.getText().toString().equals("直邀：1人"));
        assertEquals("1", ((TextView) team.findViewById(R.id.totalMemberTv)).getText().toString());
        // One slice per role in the team; one point per month of the trend.
        assertEquals(1, ((PieChart) team.findViewById(R.id.chart2)).getData().getEntryCount());
        assertEquals(6, ((LineChart) team.findViewById(R.id.chart)).getData().getEntryCount());
        // The fans detail link starts FansActivity.
        team.findViewById(R.id.fansDetailTv).performClick();
        assertEquals(FansActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        MyTeamActivity orders = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        TextView people = orders.findViewById(R.id.totalNumTv);
        // MyTeamActivity's total is awaited and must count the one fan.
        Wait.until(() -> people.getText().toString().equals("共1人"));
    }

    @Test
    public void anEmptyInviteCodeIsNotSent() {
        AddInvitationActivity add = Robolectric.buildActivity(AddInvitationActivity.class).setup().get();
        // An empty code is refused with a toast at once, and the screen stays open.
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anUnknownInviteCodeIsRefusedAndTheScreenStays() {
        AddInvitationActivity add = Robolectric.buildActivity(AddInvitationActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.codeEd)).setText("NOSUCHCODE");
        add.findViewById(R.id.submitBtn).performClick();
        // An unknown code is refused only after a request, so the toast is awaited.
        Wait.until(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    /**
     * Returns the list of the FansFragment whose index is 1, taken here as the direct-fans page;
     * Integer.valueOf(1).equals also copes with a null index. Throws AssertionError if no such
     * page has been added yet.
     */
    private static RecyclerView directFansList(FansActivity fans) {
        for (Fragment f : fans.getSupportFragmentManager().getFragments()) {
            if (f instanceof FansFragment && Integer.valueOf(1).equals(((FansFragment) f).getIndex())) {
                return f.requireView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no direct-fans page");
    }

    /** Lays the screen out at phone size, so pagers add their pages and lists their rows. */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The condition already holds, so this call is made only for the work Wait.ticking does
        // while it waits.
        Wait.ticking(() -> true);
    }

}
