/*
 * Follows a member's own orders from creation to cancellation, and a paid order through its refund
 * application. Orders are set up through the app's own requests via RefundRulesTest's placeOrder
 * and pay, each with a different phone number so tests do not see each other's orders. Screens are
 * chained by building each next activity from the intent the previous one recorded. The row helper
 * finds an order by its pay number among the first tab's laid-out rows. The detail screen built in
 * the refund test stays alive and is checked again after the refund screen is shown.
 */
package uni.star.simple.ui.activity.mine.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uni.star.simple.R;
import uni.star.simple.net.bean.CreateOrderSuccessBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.market.MarketOrderActivity;
import uni.star.simple.ui.activity.mine.order.refund.RefundApplyActivity;
import uni.star.simple.ui.activity.mine.order.refund.RefundDetailActivity;
import uni.star.simple.ui.activity.mine.tripartite.TripartiteOrderActivity;
import uni.star.simple.ui.adapter.BasePageAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.ui.activity.mine.order.refund.RefundRulesTest.pay;
import static uni.star.simple.ui.activity.mine.order.refund.RefundRulesTest.placeOrder;
import static uni.star.simple.ui.activity.mine.order.refund.RefundRulesTest.text;

/**
 * A member's own order (placed through the app's requests) shows in the order list, opens its
 * detail, and cancelling it there changes its state; a paid order's refund application shows in
 * the refund detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aPlacedOrderShowsInTheListOpensItsDetailAndCancellingChangesItsState() {
        // placeOrder also logs the member in, so every screen below runs as this member. The order
        // stays unpaid.
        String paySn = placeOrder("13911000001").getPaySn();

        TripartiteOrderActivity orders = Robolectric.buildActivity(TripartiteOrderActivity.class).setup().get();
        // The nextTv button on the third-party order screen starts the self-run order list, which
        // is built from the recorded intent.
        orders.findViewById(R.id.nextTv).performClick();
        MarketOrderActivity market = Robolectric.buildActivity(MarketOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("自营订单", text(market, R.id.titleTv));
        ViewPager pager = market.findViewById(R.id.viewpager);
        // The list loads asynchronously, and row only sees rows already laid out, so the new order
        // is polled for.
        Wait.until(() -> row(pager, paySn) != null);
        assertEquals("待付款", ((TextView) row(pager, paySn).findViewById(R.id.orderStatusTv)).getText().toString());

        row(pager, paySn).performClick();
        Intent next = shadowOf(market).getNextStartedActivity();
        // Opening from the list passes orderType "1". The detail screen is then built from that
        // same intent.
        assertEquals("1", next.getStringExtra("orderType"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        Wait.until(() -> "待付款".equals(text(detail, R.id.orderStatus)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payTv).getVisibility());

        detail.findViewById(R.id.cancelOrderTv).performClick();
        // The cancel click shows the confirm dialog at once, so the latest dialog is it. rightTv
        // confirms the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        // After cancelling, the status changes, paying is hidden, and deleting the order is
        // offered instead.
        Wait.until(() -> "已取消".equals(text(detail, R.id.orderStatus)));
        assertEquals(View.GONE, detail.findViewById(R.id.payTv).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deleteOrderTv).getVisibility());
    }

    @Test
    public void aPaidOrdersRefundApplicationShowsInTheRefundDetail() throws Exception {
        CreateOrderSuccessBean order = placeOrder("13911000002");
        // The payment callback makes the order paid, so its detail shows it waiting for shipment
        // and offers a refund.
        pay(order.getPaySn());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()
                .putExtra("paySn", order.getPaySn()).putExtra("orderSn", order.getOrders().get(0).getOrderSn())
                .putExtra("orderType", "2")).setup().get();
        Wait.until(() -> "等待商家发货".equals(text(detail, R.id.orderStatus)));
        assertEquals("申请退款", text(detail, R.id.serviceTv));

        detail.findViewById(R.id.serviceTv).performClick();
        RefundApplyActivity apply = Robolectric.buildActivity(RefundApplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The amount is read before submitting so the refund detail can be checked against it,
        // with the currency sign prefixed.
        String amount = text(apply, R.id.refundAmontTv);
        ((EditText) apply.findViewById(R.id.refundReasonEd)).setText("拍错了");
        // The counter shows the typed length over the limit: the reason has three characters out
        // of 250.
        assertEquals("3/250", text(apply, R.id.textNum));
        apply.findViewById(R.id.submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        Wait.until(() -> shadowOf(apply).peekNextStartedActivity() != null);

        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        Wait.until(() -> "退款申请中".equals(text(refund, R.id.refundStatusTv)));
        assertEquals("退款申请", text(refund, R.id.titleTv));
        assertEquals("拍错了", text(refund, R.id.refundDescTv));
        assertEquals("¥" + amount, text(refund, R.id.refundMoneyTv));
        // The original detail screen, still alive, picks up the new refund state on its service
        // button.
        Wait.until(() -> "退款申请中".equals(text(detail, R.id.serviceTv)));
    }

    /** The row of the first order tab that shows this pay number, or null. */
    private static View row(ViewPager pager, String paySn) {
        // Returns null while the first tab's view is not yet created or its list is missing.
        // contains is used because the row's pay-number text may hold more than the number.
        View page = ((BasePageAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = page == null ? null : page.findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.paySnTv)).getText().toString().contains(paySn)) return row;
        }
        return null;
    }
}
