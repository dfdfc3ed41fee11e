/*
 * Runs read-only checks on orders the backend seeds for one member. No test changes an order, so
 * the two tests share data without depending on each other's order. The first opens a shipped
 * order's detail from extras alone and then its parcel-trace dialog. The second switches the
 * third-party order screen to its second outer page and reads the first tab's list through the
 * fragments' views. The text helper is shared from RefundRulesTest.
 */
package uni.star.simple.ui.activity.mine.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import uni.star.simple.dialog.ExpressDialog;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.tripartite.TripartiteOrderActivity;
import uni.star.simple.ui.adapter.BasePageAdapter;

import static org.junit.Assert.assertEquals;
import static uni.star.simple.ui.activity.mine.order.refund.RefundRulesTest.text;

/**
 * Read-only checks on the seeded member 13800000001's orders: what a shipped order offers, its
 * parcel trace, and the Douyin orders' state and amount.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStateRulesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aShippedOrderOffersLogisticsAndReceiptAndShowsItsParcelTrace() {
        Api.login("13800000001");
        // The detail is opened straight from the extras naming the seeded order; the status text
        // then comes from the backend.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()
                .putExtra("paySn", "P202400000001").putExtra("orderSn", "202400000001").putExtra("orderType", "2"))
                .setup().get();
        Wait.until(() -> "等待买家确认收货".equals(text(detail, R.id.orderStatus)));
        // A shipped order offers only the receipt button: paying and cancelling are hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.receiveTv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.payTv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cancelOrderTv).getVisibility());

        detail.findViewById(R.id.logisticsTv).performClick();
        // The check uses instanceof so the wait ends on the express dialog itself, not on any
        // earlier dialog still recorded.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ExpressDialog);
        Dialog express = ShadowDialog.getLatestDialog();
        assertEquals("快递名称：顺丰速运", ((TextView) express.findViewById(R.id.name)).getText().toString());
        RecyclerView trace = express.findViewById(R.id.recyclerview);
        // getChildCount counts only laid-out rows, so this waits until all three trace entries are
        // on screen.
        Wait.until(() -> trace.getChildCount() == 3);
    }

    @Test
    public void douyinOrdersShowTheirStateAndThePaidAmountInYuan() {
        Api.login("13800000001");
        TripartiteOrderActivity orders = Robolectric.buildActivity(TripartiteOrderActivity.class).setup().get();
        // The second radio button moves the outer pager to page 1, which the next assertion
        // confirms.
        orders.findViewById(R.id.radiobutton2).performClick();
        ViewPager outer = orders.findViewById(R.id.viewpager);
        assertEquals(1, outer.getCurrentItem());
        // getItem(1) returns that page's fragment. Its view holds an inner pager of order tabs.
        View mine = ((TripartiteOrderActivity.PagerMainAdapter) outer.getAdapter()).getItem(1).getView();
        ViewPager tabs = mine.findViewById(R.id.viewpager);
        // The first tab's fragment view may still be null, so it is rechecked on each tick until
        // its list holds the four seeded orders.
        Wait.ticking(() -> { // the pull-to-refresh animation
            View page = ((BasePageAdapter) tabs.getAdapter()).getItem(0).getView();
            return page != null && ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 4;
        });
        RecyclerView list = ((BasePageAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        // Child 0 is the topmost row, the newest order. Its price is shown in yuan with two
        // decimals and a currency sign.
        View newest = list.getChildAt(0);
        assertEquals("东北五常大米 5kg", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("¥39.90", ((TextView) newest.findViewById(R.id.priceTv)).getText().toString());
        assertEquals("已支付", ((TextView) newest.findViewById(R.id.orderStatusTv)).getText().toString());
    }
}
