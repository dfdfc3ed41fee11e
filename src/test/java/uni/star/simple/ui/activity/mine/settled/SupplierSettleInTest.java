/*
 * Fills the supplier settle-in form under Robolectric against the test backend, once with and once
 * without the Album.pick step. Together the two tests show that the submit button sends only when
 * that step has been done. Both tests first confirm the company-type dialog untouched and share
 * fillSupplier for the text fields, so the pick step is their only difference.
 */
package uni.star.simple.ui.activity.mine.settled;

import android.app.Activity;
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
import uni.star.simple.testing.Album;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Settle-in, supplier: a member applies as a supplier (company type, details, licence) and the
 * application is sent for audit.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierSettleInTest {
    @BeforeClass
    public static void backend() {
        // Started once per class; the two tests log in with different phone numbers.
        TestBackend.start();
    }

    @Test
    public void aSupplierApplicationIsSentForAudit() throws Exception {
        Api.login("13918000201");
        SupplierSettlementActivity form = Robolectric.buildActivity(SupplierSettlementActivity.class).setup().get();
        form.findViewById(R.id.companyTypeTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        // Confirming the dialog without changing it must set 个体经营 as the company type.
        assertEquals("个体经营", text(form, R.id.companyTypeTv));
        fillSupplier(form);
        // Album.pick must return 1001 before the form can be sent.
        assertEquals(1001, Album.pick(form, R.id.recyclerview));
        form.findViewById(R.id.submitBtn).performClick();
        // The successful submit finishes the form asynchronously, so the toast is read only after
        // the wait.
        Wait.until(form::isFinishing);
        assertEquals("提交成功,等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSupplierApplicationWithoutALicenceIsNotSent() {
        Api.login("13918000202");
        SupplierSettlementActivity form = Robolectric.buildActivity(SupplierSettlementActivity.class).setup().get();
        form.findViewById(R.id.companyTypeTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        fillSupplier(form);
        form.findViewById(R.id.submitBtn).performClick();
        // The toast is read straight after the tap with no wait, so the refusal must come from the
        // form itself; the form stays open.
        assertEquals("请选择营业执照", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Types into every text field except the company type. categoryTv and brandNameTv are cast to
     * EditText as well, so they must be editable views in the layout.
     */
    private static void fillSupplier(Activity form) {
        type(form, R.id.companyName, "星选供应链有限公司");
        type(form, R.id.categoryTv, "食品饮料");
        type(form, R.id.brandNameTv, "星选");
        type(form, R.id.contractName, "赵六");
        type(form, R.id.phoneEd, "13918000201");
        type(form, R.id.addrEdit, "广州市天河区");
        type(form, R.id.introduce, "专注健康食品");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
