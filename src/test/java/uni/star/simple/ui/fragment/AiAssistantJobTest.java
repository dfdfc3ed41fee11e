/*
 * Robolectric tests that drive the AI assistant fragment, the recharge screen and the transaction
 * details against one test backend started for the whole class. Each test logs in through Api and
 * hosts StartAIFragment in a bare AppCompatActivity. It then plays the page's side by invoking the
 * bridge's injected JavaScript interface. Each next screen is built by hand from the intent its
 * predecessor started, so screens come up strictly in flow order. Orders are checked through the
 * same Api the app uses. The payment is completed by posting the provider's notify callback
 * straight to the backend before the details screen is opened.
 */
package uni.star.simple.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.ShopBackend;
import uni.star.simple.R;
import uni.star.simple.dialog.AiQuotaDialog;
import uni.star.simple.net.bean.OrderBean;
import uni.star.simple.ui.activity.ai.RechargeActivity;
import uni.star.simple.ui.activity.ai.TransactionDetailsActivity;
import uni.star.simple.ui.activity.login.LoginActivity;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AI chat page asks for the quota; a member whose free questions are used up is offered
 * the recharge, buys a plan (payment answers unpaid until the provider's callback) and finds it in
 * the transaction details.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAssistantJobTest {
    /**
     * Shared by every test in the class; paid() builds the notify URL from its baseUrl().
     */
    private static ShopBackend backend;

    /**
     * Runs once before any test, so all tests share the backend and its seeded members.
     */
    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void aMemberOutOfFreeQuestionsBuysAPlan() throws Exception {
        Api.login("13919000001"); // seeded: the free questions are used up
        // The fragment is committed with commitNow inside host(), so its views can be looked up on
        // the next line.
        AppCompatActivity host = host(new StartAIFragment());
        BridgeWebView web = host.findViewById(R.id.webView);
        // The page loads asynchronously, so the test waits for a loaded URL before checking that
        // the member id and the current login token were appended as query parameters.
        Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("memberId=19001&token=" + LoginManager.INSTANCE.getUserToken()));

        // Simulates the page calling the callOnCreateOrder handler; for this member it must open
        // AiQuotaDialog rather than place an order.
        pageCalls(web, "callOnCreateOrder");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AiQuotaDialog);
        Dialog quota = ShadowDialog.getLatestDialog();
        assertEquals("免费次数已用完", ((TextView) quota.findViewById(R.id.titleTv)).getText().toString());
        // The dialog's submit button starts RechargeActivity from the host; that intent is taken
        // from the host's shadow and built into a live activity.
        quota.findViewById(R.id.submitBtn).performClick();

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView meals = recharge.findViewById(R.id.recyclerview);
        RecyclerView payTypes = recharge.findViewById(R.id.payListView);
        // Plans and pay types come from the backend: three plan rows and two pay-type rows. The
        // first plan starts selected, which is why the button already shows 19.90.
        Wait.until(() -> meals.getChildCount() == 3 && payTypes.getChildCount() == 2);
        assertEquals("立即支付¥19.90", text(recharge.findViewById(R.id.submitBtn)));
        // Selecting plan index 1 moves the button's total from 19.90 to 49.90, so the price
        // follows the selected plan.
        meals.getChildAt(1).performClick();
        assertEquals("立即支付¥49.90", text(recharge.findViewById(R.id.submitBtn)));
        // Second pay type, then the agreement tick (without it nothing is ordered, see the next
        // test), then submit.
        payTypes.getChildAt(1).performClick();
        recharge.findViewById(R.id.isSelect).performClick();
        recharge.findViewById(R.id.submitBtn).performClick();

        // The order is created asynchronously; it must be the single unpaid order, priced 49.90,
        // before its paySn is sent to the payment callback.
        Wait.until(() -> unpaidAiOrders().getTotal() == 1);
        assertEquals("49.90", unpaidAiOrders().getList().get(0).getOrderAmount());
        paid(unpaidAiOrders().getList().get(0).getPaySn());

        // nextTv starts the details screen from the recharge activity, so the intent is read from
        // that activity's shadow, not the host's.
        recharge.findViewById(R.id.nextTv).performClick();
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        RecyclerView bought = details.findViewById(R.id.recyclerview);
        // The list refreshes itself with the pull-down animation, which runs as time passes.
        Wait.ticking(() -> bought.getChildCount() == 1);
        // The one row must be the plan bought above, with the paid amount 49.90.
        assertEquals("季卡", text(bought.getChildAt(0).findViewById(R.id.title)));
        assertEquals("¥49.90", text(bought.getChildAt(0).findViewById(R.id.tvPrice)));
    }

    @Test
    public void noOrderIsMadeUntilTheAgreementIsTicked() {
        Api.login("13919000002");
        // Built with no intent, as if opened directly; the plan list still has to load before the
        // tap.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView meals = recharge.findViewById(R.id.recyclerview);
        Wait.until(() -> meals.getChildCount() == 3);
        recharge.findViewById(R.id.submitBtn).performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        // The check is made right after the tap: the toast shows and the backend still counts zero
        // unpaid orders.
        assertEquals(0, (int) unpaidAiOrders().getTotal());
    }

    @Test
    public void aGuestWhoAsksIsSentToLogIn() throws Exception {
        // Logs in, then logs out on the server and in LoginManager, so the fragment starts as a
        // guest with no member id or token.
        Api.login("13919000003");
        Api.data(Api.api().loginOut());
        LoginManager.INSTANCE.logout();
        AppCompatActivity host = host(new StartAIFragment());
        // For a guest the fragment shows the separate no_webView and hides the member web view;
        // the guest URL carries empty memberId and token values.
        BridgeWebView guestPage = host.findViewById(R.id.no_webView);
        assertEquals(View.VISIBLE, guestPage.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.webView).getVisibility());
        assertTrue(shadowOf(guestPage).getLastLoadedUrl().contains("memberId=&token="));

        pageCalls(guestPage, "callOnCreateOrder");
        // The bridge call is handled asynchronously, so the test waits for any started activity
        // and then requires it to be LoginActivity.
        Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * commitNow runs the transaction synchronously, so the fragment's view exists when this
     * returns.
     */
    private static AppCompatActivity host(StartAIFragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, ...) sends to the app. */
    private static void pageCalls(BridgeWebView web, String handler) throws Exception {
        // Gets the object that BridgeWebView registered under the name __AndroidJsBridge; the
        // handler name is sent with empty data and an empty third argument.
        Object bridge = shadowOf(web).getJavascriptInterface("__AndroidJsBridge");
        // The method is found on the object's runtime class, and setAccessible lets invoke call it
        // even when that class is not public.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, "", "");
    }

    private static OrderBean unpaidAiOrders() {
        // Queries the logged-in member's orders with the fixed filter arguments "10" and "11",
        // first page of 20; the tests expect at most one match.
        return Api.data(Api.api().getOrderListApi("10", 1, 20, "11"));
    }

    /** The payment provider's callback for a completed payment. */
    private static void paid(String paySn) throws Exception {
        // Posts a form body to the backend's notify endpoint as the provider would: paySn names
        // the order, paymentCode the method.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/payment/notify").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("paySn=" + paySn + "&paymentCode=wxpay_app").getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the details screen is opened.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static String text(View view) {
        // Works for buttons too, since Button extends TextView.
        return ((TextView) view).getText().toString();
    }
}
