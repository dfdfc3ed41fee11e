/*
 * Drives the star-selection settle-in screens end to end under Robolectric against the test
 * backend. The list screen starts step one, step one's intent builds step two, and submitting step
 * two returns to the same list activity. The test keeps that list alive to watch its rows and
 * button text change. The detail screen is built from the intent a list row starts, and its
 * withdraw button empties the list again. The second test checks only the score validation on step
 * one.
 */
package uni.star.simple.ui.activity.mine.settled;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.net.bean.XingStarBean;
import uni.star.simple.testing.Album;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settle-in, star selection: a member puts a product up in two steps, sees it waiting for audit
 * with what was sent, and withdraws it.
 */
@RunWith(RobolectricTestRunner.class)
public class StarSettleInTest {
    /**
     * Starts the test backend once for the class. Each test then logs in with a different phone
     * number.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aStarProductIsSubmittedInTwoStepsThenWithdrawn() throws Exception {
        Api.login("13918000203");
        // Clears the draft held in the shared LoginManager. The null check after submission then
        // shows that the submit step itself left it empty.
        LoginManager.INSTANCE.setStarSaveBean(null);
        StarSettlementActivity list = Robolectric.buildActivity(StarSettlementActivity.class).setup().get();
        // The button reads 现在提交 while the member has no entry. It turns to 继续提交 after a submission
        // and back after withdrawal, as the later waits check.
        Wait.laidOut(list, () -> "现在提交".equals(text(list, R.id.nextTv)));
        list.findViewById(R.id.nextTv).performClick();

        // Step one is built from the intent the list started, so any extras the list put on it
        // reach StarOneActivity.
        StarOneActivity one = Robolectric.buildActivity(StarOneActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        type(one, R.id.name, "星选小店");
        // A score of 4.8 passes step one; the second test shows that 5.1 is refused.
        type(one, R.id.source, "4.8");
        one.findViewById(R.id.type).performClick();
        // Waits until the latest dialog exists and holds the oneLoop picker. Until then
        // ShadowDialog.getLatestDialog may be null or not yet the picker, and sureTv could not be
        // found.
        Wait.laidOut(one, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.oneLoop) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        // Confirming the picker untouched must yield this pair joined with ' - '. The detail
        // screen later shows the same pair with no separator.
        assertEquals("健康食品 - 营养保健", text(one, R.id.type));
        type(one, R.id.product, "有机燕麦片");
        type(one, R.id.brand, "星选");
        one.findViewById(R.id.nextTv).performClick();
        Intent second = shadowOf(one).getNextStartedActivity();
        // Step one must start step two; the intent is checked before it is used to build the next
        // activity.
        assertEquals(StarTwoActivity.class.getName(), second.getComponent().getClassName());

        StarTwoActivity two = Robolectric.buildActivity(StarTwoActivity.class, second).setup().get();
        type(two, R.id.exwarehouseNumEd, "2000");
        type(two, R.id.sell, "19.9");
        type(two, R.id.market, "29.9");
        type(two, R.id.commission, "25");
        type(two, R.id.serviceCharge, "10");
        type(two, R.id.contract, "王五");
        type(two, R.id.phone, "13918000203");
        // Album.pick acts on the list under recyclerview and must return 1001. The wait that
        // follows expects two children in that list.
        assertEquals(1001, Album.pick(two, R.id.recyclerview));
        Wait.laidOut(two, () -> ((RecyclerView) two.findViewById(R.id.recyclerview)).getChildCount() == 2);
        // Called on the still-open list's window before the submit tap, because the list is later
        // expected to show the new row without being rebuilt.
        Wait.refreshed(list.getWindow().getDecorView());
        two.findViewById(R.id.nextTv).performClick();
        // Submission completes asynchronously, so the draft is checked only once step two is
        // finishing.
        Wait.until(two::isFinishing);
        assertNull(LoginManager.INSTANCE.getStarSaveBean());

        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The same list instance updates in place to one row and the button text 继续提交.
        Wait.laidOut(list, () -> rows.getChildCount() == 1 && "继续提交".equals(text(list, R.id.nextTv)));
        View row = rows.getChildAt(0);
        assertEquals("审核中", text(row, R.id.statusTv));
        row.performClick();
        // The detail screen is built from the intent the row click started.
        StarSettlementDetailActivity state = Robolectric.buildActivity(StarSettlementDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Wait.laidOut(state, () -> "审核中".equals(text(state, R.id.status)));
        assertEquals("有机燕麦片", text(state, R.id.goodsNameTv));

        state.findViewById(R.id.detail).performClick();
        Intent items = shadowOf(state).getNextStartedActivity();
        // The detail button passes the submitted bean as the Serializable extra item. Its price is
        // the 19.9 typed in step two.
        assertEquals("19.9", ((XingStarBean) items.getSerializableExtra("item")).getGoodsPrice());
        StarDetailActivity submitted = Robolectric.buildActivity(StarDetailActivity.class, items).setup().get();
        // Here the category pair has no separator, and the commission of 25 typed earlier gains a
        // percent sign.
        assertEquals("健康食品营养保健", text(submitted, R.id.type));
        assertEquals("25%", text(submitted, R.id.commission));

        Wait.refreshed(list.getWindow().getDecorView());
        // Withdrawing finishes the detail screen. The list, still alive, drops to zero items and
        // its button returns to 现在提交.
        state.findViewById(R.id.nextTv).performClick();
        Wait.laidOut(state, state::isFinishing);
        Wait.laidOut(list, () -> rows.getAdapter().getItemCount() == 0 && "现在提交".equals(text(list, R.id.nextTv)));
    }

    /**
     * Built with no intent from the list. A score above 5 must show the toast and start nothing.
     */
    @Test
    public void aShopScoreAboveFiveStopsTheFirstStep() {
        Api.login("13918000204");
        StarOneActivity one = Robolectric.buildActivity(StarOneActivity.class).setup().get();
        type(one, R.id.name, "星选小店");
        type(one, R.id.source, "5.1");
        one.findViewById(R.id.nextTv).performClick();
        assertEquals("请输入正确的店铺体验分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    /**
     * Casts straight to EditText, so an id bound to another view type throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A missing id gives null from findViewById, and getText then throws NullPointerException. The
     * same holds for the View overload used on list rows.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
