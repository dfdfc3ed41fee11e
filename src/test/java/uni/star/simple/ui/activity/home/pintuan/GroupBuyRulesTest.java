/*
 * Exercises group-buy rules under Robolectric: tests that need a user log in through Api.login
 * with a phone number of their own, build screens with Robolectric.buildActivity, drive them
 * through clicks or raw touch events, and read the outcome from toasts, the latest dialog, the
 * next started intent or view text. Timing checks either poll a condition with Wait.ticking or
 * advance the main looper's clock with idleFor, which moves Android timers without real waiting.
 * The text, open and row helpers come from GroupBuyJobTest and Lists, and TestBackend.start is
 * called once before any test in the class.
 */
package uni.star.simple.ui.activity.home.pintuan;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import uni.star.simple.R;
import uni.star.simple.dialog.PintuanDialog;
import uni.star.simple.dialog.TipDialog;
import uni.star.simple.net.bean.PintuanHeadBean;
import uni.star.simple.net.bean.PintuanProductBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.adapter.PintuanAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.ui.activity.home.pintuan.GroupBuyJobTest.open;
import static uni.star.simple.ui.activity.home.pintuan.GroupBuyJobTest.text;
import static uni.star.simple.testing.Lists.row;

/**
 * The rules the group-buy jobs rest on: only an approved leader opens a group, the open form's
 * checks, the apply form's phone check, a drag of the apply button is no tap, a group row's
 * countdown, and the list's countdowns end with it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyRulesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aMemberWhoIsNoLeaderIsAskedToApplyWhenOpeningAGroup() {
        Api.login("13912000011");
        Intent intent = new Intent().putExtra("pintuanId", "1");
        PintuanDetailActivity detail = Robolectric.buildActivity(PintuanDetailActivity.class, intent).setup().get();
        // Coming back to the product without a leader status already shows the tip once.
        Wait.ticking(() -> detail.getProduct() != null && ShadowDialog.getLatestDialog() instanceof TipDialog);
        // The tip shown on arrival is closed first; otherwise the next wait could be met by that
        // same dialog instead of one raised by the buy click.
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.buyTv).performClick();
        // After the dismissal the latest dialog is still that closed TipDialog, so isShowing is
        // also required to tell the new one apart.
        Wait.ticking(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());

        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您还不是团长，请先申请成为团长才可发起拼团！", text(tip, R.id.contentTv));
        // The tip's left button is expected to lead from the detail screen to
        // ApplyRegimentActivity, which open checks.
        tip.findViewById(R.id.leftTv).performClick();
        open(detail, ApplyRegimentActivity.class);
    }

    @Test
    public void openingAGroupNeedsADeliveryCommunityAnEndTimeAndAnApprovedLeader() throws Exception {
        Api.login("13912000012");
        // The product is fetched directly through the API and handed to the form as the "item"
        // extra, without going through a detail screen.
        PintuanProductBean product = Api.data(Api.api().getPintuanDetailApi("1"));
        OpenRegimentActivity open = Robolectric.buildActivity(OpenRegimentActivity.class,
                new Intent().putExtra("item", product)).setup().get();
        View submit = open.findViewById(R.id.submitBtn);
        // An empty form fails first on the delivery community field, before any other check.
        submit.performClick();
        assertEquals("请输入配送小区", ShadowToast.getTextOfLatestToast());

        ((EditText) open.findViewById(R.id.deliveryEd)).setText("阳光小区");
        // Lets 600 ms of wall-clock time pass before the same button is clicked again; the next
        // assertion expects that click to produce a fresh toast.
        Thread.sleep(600);
        submit.performClick();
        assertEquals("请选择团购结束时间", ShadowToast.getTextOfLatestToast());

        ((TextView) open.findViewById(R.id.selectEndTimeTv)).setText("2099-01-01 12:00");
        Thread.sleep(600);
        submit.performClick();
        // The leader refusal is awaited rather than asserted at once, so it may arrive after the
        // click returns.
        Wait.ticking(() -> "请先申请成为团长".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void theApplyFormRefusesAWrongPhoneNumber() {
        Api.login("13912000013");
        ApplyRegimentActivity form = Robolectric.buildActivity(ApplyRegimentActivity.class).setup().get();
        // Waiting until the phone field is non-empty keeps a later fill of that field from
        // replacing the seven-digit number typed next.
        Wait.ticking(() -> !text(form, R.id.phoneTv).isEmpty());
        ((EditText) form.findViewById(R.id.phoneTv)).setText("1391200");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void draggingTheApplyButtonMovesItWithoutOpeningAnything() {
        Api.login("13912000014");
        PintuanListActivity list = Robolectric.buildActivity(PintuanListActivity.class).setup().get();
        View apply = list.findViewById(R.id.applyRegimentLayout);
        int left = apply.getLeft();
        // A press at x=100, a move to x=60 and a release at 60 make a 40-pixel drag to the left,
        // which must not count as a click.
        apply.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        apply.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 300, 0));
        apply.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 300, 0));
        // Forcing a layout and waiting for it to finish makes getX reflect the drag; a left edge
        // of 200 before the drag is expected to read 160 after it.
        apply.requestLayout();
        Wait.ticking(() -> !apply.isLayoutRequested());
        assertEquals(left - 40, (int) apply.getX());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aGroupRowShownAgainForAnotherGroupCountsDownOnlyThatGroup() {
        // A plain activity hosts the dialog, so no login or backend data is involved.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PintuanDialog more = new PintuanDialog(host, new ArrayList<>(Collections.singletonList(group(7200))));
        more.show();
        RecyclerView rows = more.findViewById(R.id.recyclerview);
        // Binding row 0 starts the countdown for the two-hour group; 500 ms of looper time then
        // lets it tick.
        row(rows, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((PintuanAdapter) rows.getAdapter()).setList(Collections.singletonList(group(3600)));
        View shown = row(rows, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A display starting 00:59 can only come from the one-hour group, proving the old group's
        // timer no longer writes there.
        assertTrue(text(shown, R.id.timeTv).startsWith("剩余00:59:"));
    }

    @Test
    public void aGroupBuyListLeftWithRowsOnShowStopsTheirCountdowns() {
        // The controller is kept so the screen can be taken through pause, stop and destroy later.
        ActivityController<PintuanListActivity> screen = Robolectric.buildActivity(PintuanListActivity.class).setup();
        RecyclerView goods = screen.get().findViewById(R.id.recyclerview);
        Wait.ticking(() -> goods.getChildCount() > 0);
        View shown = goods.getChildAt(0);
        String left = text(shown, R.id.tv_sec);
        screen.pause().stop().destroy();
        // 2.5 s of looper time would change a per-second counter, so an unchanged seconds digit
        // shows the row's countdown ended with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(left, text(shown, R.id.tv_sec));
    }

    /**
     * Builds a group through fastjson with an end time in epoch seconds: current milliseconds
     * divided by 1000 plus secondsLeft, written as a JSON string; secondsLeft 3600 puts the end
     * one hour ahead, with one member joined out of a minimum of two.
     */
    private static PintuanHeadBean group(long secondsLeft) {
        return JSON.parseObject("{\"pintuangroup_endtime\":\"" + (System.currentTimeMillis() / 1000 + secondsLeft)
                + "\",\"pintuangroup_joined\":1,\"min_limit_number\":2}", PintuanHeadBean.class);
    }
}
