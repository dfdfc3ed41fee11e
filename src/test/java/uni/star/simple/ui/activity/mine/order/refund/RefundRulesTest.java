/*
 * Checks the validation order on a return and the return's logistics. It also holds the set-up
 * helpers that the other order tests import. placeOrder logs in, adds an address, reads the
 * default address and places one order through the app's API. pay posts the payment callback
 * straight to the test backend. The tests chain screens by building each next activity from the
 * recorded intent. Short real-time pauses separate repeated submit clicks.
 */
package uni.star.simple.ui.activity.mine.order.refund;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import uni.star.simple.R;
import uni.star.simple.net.bean.AddressBean;
import uni.star.simple.net.bean.CreateOrderSuccessBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Returns (退货退款): a reason must be picked before the application goes out; the return's
 * logistics need a company and a tracking number.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundRulesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aReturnIsNotSentWithoutAReasonAndShowsThePickedOne() throws Exception {
        CreateOrderSuccessBean order = placeOrder("13911000003");
        pay(order.getPaySn());
        // The goodsId extra matches the sku placeOrder ordered, so the screen shows that order's
        // one item.
        RefundActivity choose = Robolectric.buildActivity(RefundActivity.class, new Intent()
                .putExtra("orderSn", order.getOrders().get(0).getOrderSn()).putExtra("goodsId", 11011)).setup().get();
        Wait.until(() -> !text(choose, R.id.goodsNameTv).isEmpty());
        // The type2 option starts the apply screen for a return with refund, whose title is
        // checked at the end.
        choose.findViewById(R.id.type2).performClick();
        RefundApplyActivity apply = Robolectric.buildActivity(RefundApplyActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        Wait.until(() -> !text(apply, R.id.refundAmontTv).isEmpty());

        apply.findViewById(R.id.submit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        // The empty-reason submit shows a toast, and peek confirms that no refund detail screen
        // was started.
        assertNull(shadowOf(apply).peekNextStartedActivity());

        apply.findViewById(R.id.refundReason).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The reason dialog's list fills asynchronously. Clicking its first row closes the choice
        // and writes the reason back into the form.
        Wait.until(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        assertEquals("不想要了", text(apply, R.id.refundReason));
        // Real time passes between the two submit clicks, so the second one is not made
        // immediately after the first.
        Thread.sleep(600);
        apply.findViewById(R.id.submit).performClick();
        Wait.until(() -> shadowOf(apply).peekNextStartedActivity() != null);

        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        Wait.until(() -> "不想要了".equals(text(refund, R.id.refundReasonTv)));
        assertEquals("退款退货", text(refund, R.id.titleTv));
        assertEquals("退款申请中", text(refund, R.id.refundStatusTv));
    }

    @Test
    public void returnLogisticsNeedACompanyAndATrackingNumber() throws Exception {
        CreateOrderSuccessBean order = placeOrder("13911000004");
        pay(order.getPaySn());
        // The return is filed directly through the API with returnType 2, skipping the apply
        // screen so the test starts at the logistics step.
        JSONObject body = new JSONObject().fluentPut("orderSn", order.getOrders().get(0).getOrderSn())
                .fluentPut("orderGoodsId", 11011).fluentPut("refundAmount", "10").fluentPut("returnType", 2);
        // RequestBody.create takes the JSON string and LoginManager's JSON media type. The
        // response unwraps to the new refund's id.
        Integer refundId = Api.data(Api.api().updateRefundGoods(
                RequestBody.create(body.toJSONString(), LoginManager.INSTANCE.getJsonMediaType())));
        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class, new Intent()
                .putExtra("refundId", String.valueOf(refundId)).putExtra("refundType", "2")).setup().get();
        Wait.until(() -> refund.findViewById(R.id.logisticsLayout).getVisibility() == View.VISIBLE);
        assertEquals("星宝自营仓", text(refund, R.id.sellNameTv));

        // The checks run in order: the company is required first, then the tracking number. Each
        // refusal shows its own toast.
        refund.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.companyTv).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancelTv) != null);
        RecyclerView companies = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        Wait.until(() -> companies.getChildCount() > 0);
        companies.getChildAt(0).performClick();
        // The first company row in the dialog fills the company field. A pause follows before the
        // next submit click.
        assertEquals("顺丰速运", text(refund, R.id.companyTv));
        Thread.sleep(600);
        refund.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());

        ((EditText) refund.findViewById(R.id.logisticsNumTv)).setText("SF5550001");
        Thread.sleep(600);
        refund.findViewById(R.id.submitBtn).performClick();
        // After the success toast, Wait.quiet lets the screen's reload finish, after which the
        // logistics form and its button are hidden.
        Wait.until(() -> "退货物流已提交".equals(ShadowToast.getTextOfLatestToast()));
        Wait.quiet();
        assertEquals(View.GONE, refund.findViewById(R.id.logisticsLayout).getVisibility());
        assertEquals(View.GONE, refund.findViewById(R.id.submitBtn).getVisibility());
    }

    // ---- set-up through the app's own requests ----------------------------------------------------

    /** Logs the member in and places one unpaid order for one bag of millet (goods 101, sku 11011). */
    public static CreateOrderSuccessBean placeOrder(String phone) {
        // The address is added and then the default is read back. The order goes to whatever
        // address the backend reports as default after the add.
        Api.login(phone);
        Api.data(Api.api().addAddressApi("体育西路1号", 1, phone, "订单测试", 440106, 440100));
        AddressBean address = Api.data(Api.api().getDefaultAddress());
        JSONObject body = new JSONObject();
        body.put("addressId", address.getAddressId());
        // The goods list holds a single line with quantity 1.
        body.put("goodsList", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("id", 101).fluentPut("goodsId", 11011).fluentPut("goodsType", 3).fluentPut("goodsNum", 1)));
        return Api.data(Api.api().getConfirmOrdeer(
                RequestBody.create(body.toJSONString(), LoginManager.INSTANCE.getJsonMediaType())));
    }

    /** The payment provider's callback (only tests make it): the order becomes paid. */
    public static void pay(String paySn) throws Exception {
        // TestBackend.start() supplies the running backend's base URL. The POST has an empty body
        // and its status is not checked. close() releases the response.
        String url = TestBackend.start().baseUrl() + "api/payment/notify?paySn=" + paySn;
        new OkHttpClient().newCall(new Request.Builder().url(url).post(RequestBody.create(new byte[0])).build()).execute().close();
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
