/*
 * Drives the package purchase screen under Robolectric against a test backend, then checks the
 * outcome both on screen and through Api queries to that backend. open() builds the activity and
 * waits until its ViewPager holds both package pages. receiptDialog() then presses the main submit
 * button and waits for the dialog's seller pickup address to load before the test acts. Each test
 * logs in its own phone number, and the second test relies on that member having no purchase
 * records.
 */
package uni.star.simple.ui.activity.mine.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.net.bean.PurchaseRecordListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.buy.PayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member picks the second package, takes it at the seller's address and is sent to pay;
 * the order waits unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagePurchaseJobTest {
    /** The app reads the backend setting when it starts, so the backend comes first. */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }


    /**
     * Picking up at the seller's address is the dialog's starting choice, because no receiving
     * option is clicked before submitting.
     */
    @Test
    public void aPickedUpPackageGoesToThePayScreenUnpaid() {
        Api.login("13917000301");
        PackagePurchaseActivity buy = open();
        ((ViewPager) buy.findViewById(R.id.viewpager)).setCurrentItem(1);
        Dialog receipt = receiptDialog(buy);
        receipt.findViewById(R.id.submitBtn).performClick();
        // The order is created asynchronously, so this polls until a start is queued; peek leaves
        // it queued for getNextStartedActivity to take.
        Wait.until(() -> shadowOf(buy).peekNextStartedActivity() != null);

        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Reads page 1 of up to 10 records with an empty filter, and takes index 0 as the order
        // just made, since this member has no other purchases.
        PurchaseRecordListBean order = Api.data(Api.api().getHometownRecordPage(1, 10, "")).getList().get(0);
        // The pay screen must receive the same paySn the backend stored for the order, which ties
        // the screen to this order.
        assertEquals(order.getPaySn(), pay.getStringExtra("paySn"));
        assertEquals("农家土蜂蜜套装", order.getGoodsName());
        assertEquals(10, (int) order.getOrderState());
        assertEquals(1, (int) order.getReceivingType());
    }

    @Test
    public void expressWithoutAnAddressIsNotOrdered() {
        Api.login("13917000302");
        PackagePurchaseActivity buy = open();
        Dialog receipt = receiptDialog(buy);
        // Express is chosen, but the member has no delivery address, so the submit that follows
        // must be refused.
        receipt.findViewById(R.id.expressLayout).performClick();
        receipt.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the backend shows zero records, so the refusal happened before
        // any order call.
        assertTrue(receipt.isShowing());
        assertEquals(0, (int) Api.data(Api.api().getHometownRecordPage(1, 10, "")).getTotal());
    }

    private static PackagePurchaseActivity open() {
        PackagePurchaseActivity buy = Robolectric.buildActivity(PackagePurchaseActivity.class).setup().get();
        ViewPager pages = buy.findViewById(R.id.viewpager);
        // Both checks are needed: the adapter is null until the packages load, and
        // setCurrentItem(1) needs a second page.
        Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        return buy;
    }

    /** Opens the receipt dialog and waits for the seller's pickup address. */
    private static Dialog receiptDialog(PackagePurchaseActivity buy) {
        // This is the activity's submit button, not the dialog's; the dialog has its own submitBtn
        // that the tests press afterwards.
        buy.findViewById(R.id.submitBtn).performClick();
        // Taken straight after the click, so it is the receipt dialog the button just opened.
        Dialog receipt = ShadowDialog.getLatestDialog();
        TextView pickup = receipt.findViewById(R.id.sellerAddressTv);
        // Polls because the pickup address arrives asynchronously; only the address's ending is
        // compared.
        Wait.until(() -> pickup.getText().toString().endsWith("科韵路16号仓储中心"));
        return receipt;
    }
}
