/*
 * Walks the hot-product plan flow under Robolectric. Each screen is built from the Intent the
 * previous screen started, read back from its shadow, so the extras the app passes are checked
 * along the way, and waits use Wait.laidOut on the current activity. One test orders a plan up to
 * the cashier, where paying ends in the "取消支付" toast and nothing else. Another creates an order
 * through the API, reports it paid by POSTing to the backend's payment notify path, and finds it
 * among the member's plans. The last two check refusals: a member below the plan's level, and an
 * unticked agreement.
 */
package uni.star.simple.ui.activity.home.bigtiktok;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.WebActivity;
import uni.star.simple.net.bean.BigConfirmOrderBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainActivity;
import uni.star.simple.ui.activity.mine.supplychain.SupplyChainDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member takes a hot-product plan (list, detail, confirm order, cashier, which answers
 * unpaid), and a plan the payment provider reports paid shows among the member's plans.
 */
@RunWith(RobolectricTestRunner.class)
public class HotProductPlanJobTest {
    /** A seeded member whose level may take both plans. */
    private static final String LEADER = "13918000001";

    /**
     * Starts the backend once, before the tests run.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aPlanIsOrderedUpToTheCashierAndStaysUnpaid() {
        Api.login(LEADER);
        SelectionActivity list = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits until the list has laid out at least one row, because position 0 is read right
        // after.
        Wait.laidOut(list, () -> rows.getChildCount() > 0);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("爆品计划 五常大米", text(first, R.id.titleTv));
        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // productId travels as an int extra. Plan 1 is the first row.
        assertEquals(1, open.getIntExtra("productId", 0));

        SelectionDetailActivity detail = Robolectric.buildActivity(SelectionDetailActivity.class, open).setup().get();
        // The detail fills from the network, so its title is awaited before the button and stock
        // text are read.
        Wait.laidOut(detail, () -> "爆品计划 五常大米".equals(text(detail, R.id.marketTitle)));
        assertEquals("我要抢", text(detail, R.id.submitBtn));
        assertEquals("1/1", text(detail, R.id.num));
        detail.findViewById(R.id.submitBtn).performClick();
        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());

        BigConfirmOrderActivity confirm = Robolectric.buildActivity(BigConfirmOrderActivity.class, confirmIntent).setup().get();
        // totalPrice reading "99.00" marks the order preview as loaded. Tapping before that would
        // confirm an empty order.
        Wait.laidOut(confirm, () -> "99.00".equals(text(confirm, R.id.totalPrice)));
        assertEquals("爆品工厂店", text(confirm, R.id.storeTitle));
        // The agreement text opens WebActivity. getNextStartedActivity consumes that Intent, so
        // the later read after confirm sees only what confirm starts.
        confirm.findViewById(R.id.agreementTv).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        confirm.findViewById(R.id.confirm).performClick();
        // The confirm screen finishes itself once the order is saved, so isFinishing is the signal
        // that the pay Intent is ready to be read.
        Wait.laidOut(confirm, confirm::isFinishing);
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        // The saved order travels to the cashier as the serializable "item" extra.
        BigConfirmOrderBean order = (BigConfirmOrderBean) payIntent.getSerializableExtra("item");
        assertEquals("99.00", order.getMoney());

        BigPayActivity pay = Robolectric.buildActivity(BigPayActivity.class, payIntent).setup().get();
        RecyclerView types = pay.findViewById(R.id.recyclerview);
        // The cashier is usable once its two payment types are listed.
        Wait.laidOut(pay, () -> types.getAdapter().getItemCount() == 2);
        // The cashier shows the order's money with a "¥" prefix.
        assertEquals("¥99.00", text(pay, R.id.price));
        pay.findViewById(R.id.submitBtn).performClick();
        // Paying here ends with the "取消支付" toast. The cashier then neither finishes nor starts
        // another screen.
        Wait.laidOut(pay, () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aPaidPlanShowsAmongMyPlans() throws IOException {
        Api.login(LEADER);
        // The body is the bare JSON value 2, the product id of plan two. The order is saved
        // through the API, bypassing the confirm screen.
        RequestBody planTwo = RequestBody.create("2", MediaType.parse("application/json"));
        BigConfirmOrderBean order = Api.data(Api.api().saveConfirmOrder(planTwo));
        // Marks the order paid before the list is opened, so the plan shows as "进行中".
        paid(order.getPaySn());

        SupplyChainActivity plans = Robolectric.buildActivity(SupplyChainActivity.class).setup().get();
        assertEquals("我的爆品计划", text(plans, R.id.titleTv));
        // allPlans returns null until the first tab's fragment has a view, so it is checked on
        // every poll before its child count is read.
        Wait.laidOut(plans, () -> allPlans(plans) != null && allPlans(plans).getChildCount() > 0);
        View row = allPlans(plans).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("爆品计划 抽纸24包", text(row, R.id.titleTv));
        assertEquals("进行中", text(row, R.id.statusTv));
        assertEquals("¥29.90", text(row, R.id.priceTv));
        // Opening a plan starts SupplyChainDetailActivity, and that Intent is replayed below.
        row.performClick();
        Intent open = shadowOf(plans).getNextStartedActivity();
        assertEquals(SupplyChainDetailActivity.class.getName(), open.getComponent().getClassName());

        SupplyChainDetailActivity detail = Robolectric.buildActivity(SupplyChainDetailActivity.class, open).setup().get();
        Wait.laidOut(detail, () -> "进行中".equals(text(detail, R.id.status)));
        assertEquals("爆品计划 抽纸24包", text(detail, R.id.goodsNameTv));
        // The in-progress plan keeps its submit button visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submitBtn).getVisibility());
    }

    @Test
    public void aMemberBelowThePlansLevelIsRefusedAtTheOrder() {
        // A different seeded member, whose level is too low for plan 1.
        Api.login("13918000101");
        // Opens the confirm screen directly with plan 1's product id.
        Intent intent = new Intent().putExtra("productId", 1);
        BigConfirmOrderActivity confirm = Robolectric.buildActivity(BigConfirmOrderActivity.class, intent).setup().get();
        // The refusal arrives as a toast once the preview request answers.
        Wait.laidOut(confirm, () -> "您的等级不足，暂不能认购该爆品".equals(ShadowToast.getTextOfLatestToast()));
        confirm.findViewById(R.id.confirm).performClick();
        // Pressing confirm after the refusal starts nothing.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void anUntickedAgreementKeepsTheOrderFromBeingPlaced() {
        Api.login(LEADER);
        // Plan 1 is never paid here, so it stays open to this member whatever ran before.
        Intent intent = new Intent().putExtra("productId", 1);
        BigConfirmOrderActivity confirm = Robolectric.buildActivity(BigConfirmOrderActivity.class, intent).setup().get();
        Wait.laidOut(confirm, () -> "99.00".equals(text(confirm, R.id.totalPrice)));
        // After this tap on agreementTitleTv the agreement counts as unticked. The confirm button
        // is drawn at alpha 0.5, and pressing it neither finishes the screen nor starts another.
        confirm.findViewById(R.id.agreementTitleTv).performClick();
        confirm.findViewById(R.id.confirm).performClick();
        // A delta of 0 demands exactly 0.5.
        assertEquals(0.5f, confirm.findViewById(R.id.confirm).getAlpha(), 0f);
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    /** The first tab ("全部") of my plans. */
    private static RecyclerView allPlans(SupplyChainActivity plans) {
        // Picks the fragment whose "index" argument is the Integer 0 and whose view exists.
        // Calling equals on Integer.valueOf(0) avoids unboxing a missing value into a
        // NullPointerException.
        for (androidx.fragment.app.Fragment f : plans.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && Integer.valueOf(0).equals(f.getArguments().get("index")) && f.getView() != null)
                return f.requireView().findViewById(R.id.recyclerview);
        }
        // Null means the tab's page is not built yet, and the waiting caller treats that as not
        // ready.
        return null;
    }

    /** The payment provider's callback for a completed payment. */
    private static void paid(String paySn) throws IOException {
        // start() is called again to reach baseUrl(). The path is appended to it directly, so
        // baseUrl() is expected to end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start().baseUrl() + "api/payment/notify").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Form-encoded fields carry the order's paySn and the payment code.
        c.getOutputStream().write(("paySn=" + paySn + "&paymentCode=alipay_app").getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the answer. A rejected callback fails
        // here instead of later in the list wait.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Reads a TextView by id anywhere in an activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same read, scoped to one row's view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
