/*
 * Builds a paid, shipped order through the app's API and plain HTTP calls for the seller's side,
 * then confirms receipt in PurchaseRecordActivity. The setup runs in a fixed order: create the
 * order, post the payment callback by paySn, read the record list to learn the orderSn, and post
 * the delivery by that orderSn. layout() measures and lays out the window at 1080x1920 and drains
 * the main looper, because RecyclerView only creates view holders for rows that have been laid
 * out. row() repeats that layout before each read. listOf() finds the page fragment whose "index"
 * argument matches a type.
 */
package uni.star.simple.ui.activity.mine.purchase;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uni.star.simple.R;
import uni.star.simple.net.bean.CreateOrderSuccessBean;
import uni.star.simple.net.bean.PurchaseRecordListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bought package, paid and shipped, shows in the purchase records as awaiting receipt; the
 * member confirms receipt and the record turns finished.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordJobTest {
    /** The app reads the backend setting when it starts, so the backend comes first. */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void theMemberConfirmsReceiptOfAShippedPackage() throws IOException {
        Api.login("13917000401");
        // A fresh order starts unpaid, and its paySn is what the payment callback below needs.
        CreateOrderSuccessBean order = Api.data(Api.api().saveHometownRecordOrder("1", 1, "", ""));
        seller("api/payment/notify", "paySn=" + order.getPaySn());
        // The orderSn is known only from the record list, so delivery can be posted only after
        // this read.
        PurchaseRecordListBean bought = Api.data(Api.api().getHometownRecordPage(1, 10, "")).getList().get(0);
        seller("api/seller/deliver", "orderSn=" + bought.getOrderSn());

        PurchaseRecordActivity records = Robolectric.buildActivity(PurchaseRecordActivity.class).setup().get();
        // The first layout attaches the pages, so listOf can find a fragment with a view.
        layout(records);
        // The empty type selects the fragment whose "index" argument is the empty string, the list
        // named all here.
        RecyclerView all = listOf(records, "");
        Wait.ticking(() -> all.getAdapter().getItemCount() == 1);
        // Read after the count reaches 1, so position 0 is the shipped order.
        View row = row(records, all);
        assertEquals("待收货", ((TextView) row.findViewById(R.id.stateTv)).getText().toString());
        Wait.refreshed(records.getWindow().getDecorView());
        row.findViewById(R.id.confirmBtn).performClick();

        // Taken right after the confirm click, so it is the question the row just raised.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确认收货？", ((TextView) ask.findViewById(R.id.contentTv)).getText().toString());
        // rightTv is the dialog's accepting button; the state change and the hidden button below
        // depend on it.
        ask.findViewById(R.id.rightTv).performClick();
        // The row is fetched again on every poll, because after the state changes the list may
        // bind position 0 to a different view holder.
        Wait.ticking(() -> "已完成".equals(((TextView) row(records, all).findViewById(R.id.stateTv)).getText().toString()));
        assertEquals(View.GONE, row(records, all).findViewById(R.id.confirmBtn).getVisibility());
        // The backend's own state is checked as well as the label, so a screen-only change would
        // fail the test.
        assertEquals(40, (int) Api.data(Api.api().getHometownRecordPage(1, 10, "")).getList().get(0).getOrderState());
    }

    /** The seller's side of an order (the payment provider's callback, the delivery). */
    static void seller(String path, String form) throws IOException {
        // The path has no leading slash, so the base URL from TestBackend.start() must end with
        // one.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is sent without URL encoding, so the values passed in must not contain & or =.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws IOException from getInputStream on an error status, which fails
        // the test before the code check runs.
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply is matched as raw text, so a success must contain "code":0 written with no
        // spaces; otherwise the whole reply becomes the failure message.
        if (!reply.contains("\"code\":0")) throw new AssertionError(reply);
    }

    private static RecyclerView listOf(PurchaseRecordActivity records, String type) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped; requireView throws if the matching fragment
            // has no view yet.
            if (f.getArguments() != null && type.equals(f.getArguments().getString("index"))) return f.requireView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no page for type " + type);
    }

    private static View row(PurchaseRecordActivity records, RecyclerView list) {
        layout(records);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, hence the
        // layout call first.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void layout(PurchaseRecordActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling runs the layout and bind work posted to the main looper, so the holders exist
        // when row() reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
