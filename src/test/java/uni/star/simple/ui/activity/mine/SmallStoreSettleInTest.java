/*
 * Fills SmallStoreActivity's form, picks an industry in its dialog and submits, first without a
 * licence photo to see it refused, then with one picked through Album. The saved record is then
 * fetched from the backend and passed as the item extra to a new SmallStoreActivity, which must
 * show it read-only: submit hidden, status icon shown, fields disabled. The form and its second
 * showing run as the same logged-in member, so the fetched record is the one just sent.
 */
package uni.star.simple.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.net.bean.TiktokStoreBean;
import uni.star.simple.testing.Album;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Settle-in, small store: a member asks to authorise a Douyin small store (licence details,
 * industry, licence photo); the store's record then shows as waiting for audit, locked.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallStoreSettleInTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aStoreIsSentForAuditAndThenShowsWaiting() throws Exception {
        // The saved record is fetched later as this member, so the login must come before the form
        // is sent.
        Api.login("13918000301");
        SmallStoreActivity form = Robolectric.buildActivity(SmallStoreActivity.class).setup().get();
        type(form, R.id.licenseTitleEd, "星选商贸有限公司");
        type(form, R.id.cardNumEd, "91440101MA5TEST18");
        type(form, R.id.storeNameEd, "星选小店");
        type(form, R.id.storeIdEd, "180001");
        form.findViewById(R.id.industryEd).performClick();
        // Waits until the latest dialog is the picker, recognised by its sexLoop view, so sure is
        // tapped on the right dialog with its content in place.
        Wait.laidOut(form, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sexLoop) != null);
        // Confirming writes the chosen industry into industryEd, checked on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        assertEquals("食品饮料", ((TextView) form.findViewById(R.id.industryEd)).getText().toString());
        // Submitting with no licence photo stops at a toast and keeps the form open.
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择营业执照", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Picks an image into the photo list so the licence check passes on the next submit.
        Album.pick(form, R.id.recyclerview);
        Thread.sleep(600); // the submit button ignores a second tap within 500 ms
        form.findViewById(R.id.submitBtn).performClick();
        Wait.until(form::isFinishing);

        // The record is read back from the backend, so the second screen shows what was saved, not
        // what was typed.
        TiktokStoreBean record = Api.data(Api.api().getTiktokAuthDataApi());
        SmallStoreActivity shown = Robolectric.buildActivity(SmallStoreActivity.class, new Intent().putExtra("item", record)).setup().get();
        assertEquals("星选小店", ((TextView) shown.findViewById(R.id.storeNameEd)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.submitBtn).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.statueIco).getVisibility());
        assertFalse(shown.findViewById(R.id.licenseTitleEd).isEnabled());
    }

    /**
     * Sets the text of the EditText with the given id; an id that names another view type fails
     * the cast.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
