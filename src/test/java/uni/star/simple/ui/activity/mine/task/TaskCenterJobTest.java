/*
 * Checks the task centre screen under Robolectric against the test backend. The open and show
 * helpers build TaskCenterActivity and wait until the day strip has seven items and the task list
 * is non-empty, since both fill after setup. Sign-in is driven both through the button and
 * directly through Api.getSign. Tasks are found by alias in the adapter's data and tapped on their
 * state view. Dialogs are reached through ShadowDialog or Wait.dialog, and each test logs in with
 * its own phone number.
 */
package uni.star.simple.ui.activity.mine.task;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import uni.star.simple.R;
import uni.star.simple.dialog.ExchangeTipDialog;
import uni.star.simple.dialog.FollowLiveRoomDialog;
import uni.star.simple.dialog.SignSuccessDialog;
import uni.star.simple.net.bean.TaskListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity;
import uni.star.simple.ui.adapter.TaskCenterAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task centre. Signing in adds the day's points and the dialog shows them; the task list
 * leads to each task's screen; the exchange entry of a low-level member offers upgrade or mall.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Login comes before building the screen. show alone is used when a test must act through Api
     * between login and building.
     */
    private static TaskCenterActivity open(String phone) {
        Api.login(phone);
        return show();
    }

    private static TaskCenterActivity show() {
        TaskCenterActivity screen = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        RecyclerView days = screen.findViewById(R.id.recyclerview), tasks = screen.findViewById(R.id.task_list);
        // Tests read both lists straight after this returns, so both must have loaded.
        Wait.ticking(() -> days.getAdapter().getItemCount() == 7 && tasks.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInAddsThePointsAndTheDialogShowsThem() {
        TaskCenterActivity screen = open("13915000001");
        // A fresh member has 0 points before signing in.
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.integral));

        screen.findViewById(R.id.signBtn).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the day's reward of 5, which the balance must then match.
        assertEquals("获得5积分", text(dialog.getWindow().getDecorView(), R.id.getPointTv));

        // The balance is updated after the dialog closes, so both are awaited together.
        Wait.ticking(() -> !dialog.isShowing() && "5".equals(text(screen.getWindow().getDecorView(), R.id.integral)));
        // The button is disabled asynchronously; its text then reads 今日已签到 and the streak one day.
        Wait.ticking(() -> !screen.findViewById(R.id.signBtn).isEnabled());
        assertEquals("今日已签到", text(screen.getWindow().getDecorView(), R.id.signBtn));
        assertEquals("您已连续签到1天", text(screen.getWindow().getDecorView(), R.id.continuityDayTv));
    }

    @Test
    public void aSecondSignInOnTheSameDayIsRefused() {
        Api.login("13915000002");
        // Signing in through Api returns the 5 points, so the screen opens already signed in.
        assertEquals("5", Api.data(Api.api().getSign()));
        TaskCenterActivity screen = show();
        Wait.ticking(() -> "5".equals(text(screen.getWindow().getDecorView(), R.id.integral)));
        assertFalse(screen.findViewById(R.id.signBtn).isEnabled());

        // performClick runs the listener even on a disabled view. The test therefore checks the
        // screen's own refusal: a toast, no success dialog and the balance unchanged at 5.
        screen.findViewById(R.id.signBtn).performClick();
        Wait.ticking(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        assertEquals("5", text(screen.getWindow().getDecorView(), R.id.integral));
    }

    @Test
    public void unfinishedTasksLeadToTheirScreens() {
        TaskCenterActivity screen = open("13915000003");
        RecyclerView tasks = screen.findViewById(R.id.task_list);

        // The in_live task leads to InvitationDetailsActivity, and its intent is kept to build
        // that screen below.
        tapTask(tasks, "in_live");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvitationDetailsActivity.class.getName(), next.getComponent().getClassName());
        tapTask(tasks, "integral_shop");
        assertEquals(MarketZeroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Douyin authorisation is asked for and answers nothing, so no screen or dialog opens.
        tapTask(tasks, "douyin_attention");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // isDouyinAuthorized stays false when the authorisation request gets no answer.
        assertFalse(screen.isDouyinAuthorized());

        // A level-1 member has only his own invitations: one tab, none yet.
        InvitationDetailsActivity details = Robolectric.buildActivity(InvitationDetailsActivity.class, next).setup().get();
        // The tabs come with the member's answer.
        Wait.ticking(() -> details.findViewById(R.id.taskNumTv) != null
                && "0个".equals(text(details.getWindow().getDecorView(), R.id.taskNumTv)));
        assertEquals(1, ((com.androidkun.xtablayout.XTabLayout) details.findViewById(R.id.tablayout)).getTabCount());
    }

    /**
     * Picks the last task whose alias matches. If none matches, position stays -1 and data.get
     * throws IndexOutOfBoundsException.
     */
    private static void tapTask(RecyclerView tasks, String alias) {
        List<TaskListBean> data = ((TaskCenterAdapter) tasks.getAdapter()).getData();
        int position = -1;
        for (int i = 0; i < data.size(); i++) if (alias.equals(data.get(i).getTaskAlias())) position = i;
        // The task must still be unfinished. The boxed completed value is unboxed here, so null
        // would throw NullPointerException.
        assertEquals(0, (int) data.get(position).getCompleted());
        // A final copy is needed because the lambda cannot capture position, which the loop
        // reassigns.
        final int at = position;
        // The row may have no view holder until it is laid out.
        Wait.ticking(() -> tasks.findViewHolderForAdapterPosition(at) != null);
        tasks.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.state).performClick();
    }

    @Test
    public void theFollowDialogListsRoomsAndLeadsToTheFollowHistory() {
        TaskCenterActivity screen = open("13915000005");
        // The dialog is built and shown directly, with the screen passed as both arguments,
        // instead of being reached through a task.
        FollowLiveRoomDialog dialog = new FollowLiveRoomDialog(screen, screen);
        dialog.show();
        RecyclerView rooms = dialog.findViewById(R.id.recyclerview);
        Wait.ticking(() -> rooms.getAdapter().getItemCount() > 0);
        // The follow-history link dismisses the dialog and starts FollowHistoryActivity from the
        // task screen.
        dialog.findViewById(R.id.followHistory).performClick();
        assertFalse(dialog.isShowing());
        FollowHistoryActivity history = Robolectric.buildActivity(FollowHistoryActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Wait.ticking(() -> "0个".equals(text(history.getWindow().getDecorView(), R.id.taskNumTv)));
        // A member who has followed nothing shows 0 rooms and 0 points earned.
        assertEquals("获得了0积分", text(history.getWindow().getDecorView(), R.id.totalIntegral));
    }

    @Test
    public void belowLevelThreeTheExchangeEntryOffersUpgradeOrTheMall() {
        TaskCenterActivity screen = open("13915000004");
        screen.findViewById(R.id.exChangeTv).performClick();
        // In the tip dialog, exChangeTv leads to MemberUpgradeActivity, read as the next activity
        // of the first screen.
        Wait.dialog(ExchangeTipDialog.class).findViewById(R.id.exChangeTv).performClick();
        assertEquals(MemberUpgradeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second screen for the same login checks the other choice: IntegralMallTv finishes the
        // task centre.
        TaskCenterActivity again = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        again.findViewById(R.id.exChangeTv).performClick();
        Wait.dialog(ExchangeTipDialog.class).findViewById(R.id.IntegralMallTv).performClick();
        assertTrue(again.isFinishing());
    }
}
