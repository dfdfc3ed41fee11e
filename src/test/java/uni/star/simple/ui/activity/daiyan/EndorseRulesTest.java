/*
 * Checks the endorsement rules against a backend shared by the run, each test logging in its own
 * phone number so members' states do not overlap. A member with no application is offered the
 * application screen from a dialog. A pending application opens the status screen, and the goods'
 * endorse status stays 0. A refused application shows its cause and offers filing again. The form
 * names the first empty field it meets and files nothing. detail opens a goods detail screen and
 * waits for its goods to load before the tests click.
 */
package uni.star.simple.ui.activity.daiyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import uni.star.simple.R;
import uni.star.simple.net.bean.EndorseApplyBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The endorsement rules: only an approved endorser may endorse; a refused application shows the
 * cause and can be filed again; the application form names an empty field.
 */
@RunWith(RobolectricTestRunner.class)
public class EndorseRulesTest {
    /**
     * Kept so a test can review an application directly on the backend.
     */
    private static ShopBackend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void aMemberWhoHasNotAppliedIsOfferedTheApplicationInsteadOfEndorsing() {
        Api.login("13913000002");
        // detail returns only after the goods have loaded, so buyBtn acts on real data.
        DaiyanDetailActivity detail = detail("2");
        detail.findViewById(R.id.buyBtn).performClick();
        // With no application on file, clicking buy shows this tip dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("您还不是代言人，请先申请成为代言人即可代言商品？", text(tip.findViewById(R.id.contentTv)));
        tip.findViewById(R.id.rightTv).performClick();
        assertEquals(ApplyDyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPendingApplicationOpensTheStatusScreenAndNothingIsEndorsed() {
        Api.login("13913000003");
        // The application is saved with an empty last field and stays pending, status 0.
        Api.data(Api.api().saveEndorseApply("13913000003", "杭州", "dy_3", "想代言", ""));
        DaiyanDetailActivity detail = detail("2");
        // Until the application has loaded, the screen would treat the member as never having
        // applied.
        Wait.ticking(() -> detail.getEndorseApply() != null);
        detail.findViewById(R.id.buyBtn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyDyStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.valueOf(0), ((EndorseApplyBean) next.getSerializableExtra("item")).getEndorseStatus());
        // Read back from the backend: the pending application left the goods' endorse status at 0.
        assertEquals(Integer.valueOf(0), Api.data(Api.api().getEndorseGoodsDetail("2")).getEndorseStatus());
    }

    @Test
    public void aRefusedApplicationShowsTheCauseAndCanBeFiledAgain() {
        Api.login("13913000004");
        Api.data(Api.api().saveEndorseApply("13913000004", "杭州", "dy_4", "想代言", ""));
        // Marks the application refused with status 2 and the given cause, as a reviewer would.
        backend.reviewEndorseApply("13913000004", 2, "资料不完整");
        // The status screen reads the application from its item extra, so the backend's copy is
        // passed in.
        Intent item = new Intent().putExtra("item", Api.data(Api.api().getEndorseApply()));
        ApplyDyStatusActivity status = Robolectric.buildActivity(ApplyDyStatusActivity.class, item).setup().get();
        assertEquals("拒绝通过", text(status.findViewById(R.id.applyStatusTxt)));
        assertEquals("资料不完整", text(status.findViewById(R.id.refuseTv)));
        status.findViewById(R.id.submitBtn).performClick();
        assertEquals(ApplyDyActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldOfTheApplicationIsNamedAndNothingIsSent() {
        Api.login("13913000005");
        ApplyDyActivity form = Robolectric.buildActivity(ApplyDyActivity.class).setup().get();
        // Waits until the member's 11-digit phone is filled in, so the empty field reached is the
        // WeChat one.
        Wait.ticking(() -> text(form.findViewById(R.id.phoneEd)).length() == 11);
        ((EditText) form.findViewById(R.id.addrEd)).setText("杭州");
        ((EditText) form.findViewById(R.id.reasonEd)).setText("想代言");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Null data means no application was filed for this member.
        assertNull(Api.data(Api.api().getEndorseApply()));
    }

    private static DaiyanDetailActivity detail(String id) {
        Intent open = new Intent().putExtra("endorsId", id);
        DaiyanDetailActivity detail = Robolectric.buildActivity(DaiyanDetailActivity.class, open).setup().get();
        // Wait.ticking moves the clock on until the goods request has answered.
        Wait.ticking(() -> detail.getEndorseGoods() != null);
        return detail;
    }

    /**
     * Takes Object so findViewById results can be passed straight in; fails if the view is not a
     * TextView.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
