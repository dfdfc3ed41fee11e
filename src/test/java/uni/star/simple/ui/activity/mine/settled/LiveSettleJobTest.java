/*
 * Tests the live-room settle-in flow under Robolectric against the test backend. fill() opens the
 * form, types the pass phrase and introduction and presses submit. Submitting only starts the
 * Douyin authorisation; douyinGrants() delivers the reply through DouYinEntryActivity, after which
 * the form sends the application and opens the status screen. Every screen is opened through
 * open(), which records its controller so closeScreens() can destroy it after the test. The
 * approved-room test uses a member the backend already holds as approved.
 */
package uni.star.simple.ui.activity.mine.settled;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import uni.star.simple.R;
import uni.star.simple.douyinapi.DouYinEntryActivity;
import uni.star.simple.net.bean.LiveSettlementBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member fills in the settle-in form, authorises with Douyin and the application is sent;
 * the status screen then shows it under review. Douyin's reply comes back through
 * DouYinEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSettleJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Screens are destroyed after each test, so no form hears another test's Douyin reply. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Builds the screen with the given intent, runs it to resumed with setup(), and records its
     * controller for cleanup.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Runs after every test, whether it passed or failed.
        for (ActivityController<?> c : opened) c.destroy();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the form even when submit was rejected, so a test can check the toast and keep using
     * the same screen.
     */
    private LiveSettlementActivity fill(String pass, String intro) {
        LiveSettlementActivity form = open(LiveSettlementActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.passTv)).setText(pass);
        ((EditText) form.findViewById(R.id.introduceTv)).setText(intro);
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    /** Douyin answers the authorisation with a code, as the Douyin app does through the entry. */
    private void douyinGrants(String code) {
        // Opening the entry screen and calling onResp reproduces the Douyin app's reply; the form
        // left open by fill() reacts to it.
        DouYinEntryActivity entry = open(DouYinEntryActivity.class, new Intent());
        Authorization.Response granted = new Authorization.Response();
        granted.authCode = code;
        // The response carries only an authCode, which is all the form needs before it sends the
        // application.
        entry.onResp(granted);
    }

    @Test
    public void theFormIsSentAfterDouyinAuthorisesAndTheStatusShowsItUnderReview() {
        Api.login("13914000001");
        LiveSettlementActivity form = fill("7788 抖音口令", "每晚八点家居好物");
        assertEquals("抖音直播间入驻", text(form, R.id.titleTv));
        // The counter shows the introduction's length over 250; the introduction typed here has 8
        // characters, hence 8/250.
        assertEquals("8/250", text(form, R.id.numTextTv));
        // Douyin is not reached (the stand-in answers nothing): nothing is sent yet.
        assertNull(shadowOf(form).getNextStartedActivity());
        // The backend has no application for this member before the Douyin reply.
        assertNull(Api.data(Api.api().getLiveRoomJoin()));

        douyinGrants("dy-code-13914000001");
        // After the reply the form sends the application asynchronously, then finishes and starts
        // the status screen.
        Wait.until(() -> form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LiveSettlemenStatusActivity.class.getName(), next.getComponent().getClassName());
        LiveSettlementBean saved = Api.data(Api.api().getLiveRoomJoin());
        // The introduction and the pass phrase are stored in the fields shown, in that pairing.
        assertEquals("每晚八点家居好物", saved.getIntroductionToLiveBroadca());
        assertEquals("7788 抖音口令", saved.getJumpAddressOfLiveBroadca());

        // Opened with the intent the form started, as the real navigation would.
        LiveSettlemenStatusActivity status = open(LiveSettlemenStatusActivity.class, next);
        // Only the under-review panel is visible; the approved and refused panels stay hidden.
        Wait.until(() -> status.findViewById(R.id.constrainLayout_ing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.findViewById(R.id.constrainLayout_success).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.constrainLayout_faild).getVisibility());
        status.findViewById(R.id.knowTv).performClick();
        // The acknowledge button closes the status screen.
        assertTrue(status.isFinishing());
    }

    @Test
    public void aSecondApplicationWhileOneIsUnderReviewIsRefused() {
        Api.login("13914000002");
        LiveSettlementActivity first = fill("口令一", "第一次申请");
        douyinGrants("dy-code-a");
        Wait.until(first::isFinishing);
        // Takes the first form's recorded start off the queue; it is not checked here.
        shadowOf(first).getNextStartedActivity();

        LiveSettlementActivity again = fill("口令二", "第二次申请");
        douyinGrants("dy-code-b");
        // The second application is refused with a toast while the first is under review; the wait
        // is on that toast.
        Wait.until(() -> "入驻申请审核中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // The stored application is still the first one.
        assertEquals("第一次申请", Api.data(Api.api().getLiveRoomJoin()).getIntroductionToLiveBroadca());
    }

    @Test
    public void anEmptyFieldIsAskedForAndTheIntroductionStopsAt250() {
        Api.login("13914000003");
        // An empty pass phrase is refused with its own toast; the second call opens a new form
        // with an empty introduction.
        fill("", "介绍");
        assertEquals("请输入抖音用户口令", ShadowToast.getTextOfLatestToast());
        LiveSettlementActivity form = fill("口令", "");
        assertEquals("请输入直播间介绍", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // Builds 300 characters to go past the 250 limit.
        for (int i = 0; i < 300; i++) longText.append('字');
        ((EditText) form.findViewById(R.id.introduceTv)).setText(longText);
        assertEquals(250, ((EditText) form.findViewById(R.id.introduceTv)).getText().length());
        // Input is cut to 250 characters and the counter reads 250/250.
        assertEquals("250/250", text(form, R.id.numTextTv));

        // nextTv opens the operation process screen without any validation.
        form.findViewById(R.id.nextTv).performClick();
        assertEquals(LiveOperationProcessActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anApprovedRoomShowsItsNameAndTheAddressCanBeCopied() {
        // This phone number belongs to a member the backend already holds with an approved room.
        Api.login("13800000002");
        LiveSettlemenStatusActivity status = open(LiveSettlemenStatusActivity.class, new Intent());
        // The approved panel appears once the status loads.
        Wait.until(() -> status.findViewById(R.id.constrainLayout_success).getVisibility() == View.VISIBLE);
        assertEquals("小明的好物直播间", text(status, R.id.name));
        assertEquals("https://live.douyin.example/s1", text(status, R.id.tvPass));
        // Copying puts the room address shown in tvPass on the clipboard and shows a toast.
        status.findViewById(R.id.copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                status.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must be that address exactly.
        assertEquals("https://live.douyin.example/s1", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
