/*
 * Exercises the points mall under Robolectric with the test backend. The mall's ViewPager holds
 * pages whose lists load on their own. A row starts the product page with the goods id and the
 * exChangeProduct type, and that page's buy flow passes through the spec dialog and the
 * confirm-order screen. The test then rebuilds the product page from the same intent, opens the
 * exchange records and re-reads the wallet through Api to see that the exchange stuck. The page
 * helper turns a pager index into that page's list once its fragment has a view.
 */
package uni.star.simple.ui.activity.mine.task;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uni.star.simple.R;
import uni.star.simple.dialog.SpecDialog;
import uni.star.simple.net.bean.ExChangeProductListBean;
import uni.star.simple.net.bean.ExchangeOrderListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.buy.ConfirmOrderActivity;
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity;
import uni.star.simple.ui.adapter.BasePageAdapter;
import uni.star.simple.ui.adapter.MarketChangeRecordAdapter;
import uni.star.simple.ui.adapter.ZeroItemAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points mall lists the 0-yuan and points-plus-cash goods, a row leads to the goods'
 * exchange page, and an exchange made there marks the goods exchanged and shows in the exchange
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMallJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Takes the fragment from BasePageAdapter.getItem and ticks until its view exists, because
     * requireView throws IllegalStateException while the view is null.
     */
    private static RecyclerView page(ViewPager pager, int index) {
        Fragment page = ((BasePageAdapter) pager.getAdapter()).getItem(index);
        Wait.ticking(() -> page.getView() != null);
        return page.requireView().findViewById(R.id.recyclerview);
    }

    @Test
    public void anExchangeInThePointsMallShowsInTheRecords() {
        Api.login("13800000005"); // a seeded member who has points
        MarketZeroActivity mall = Robolectric.buildActivity(MarketZeroActivity.class).setup().get();
        TextView points = mall.findViewById(R.id.integral);
        // The balance label starts at 0 and changes when the member's points arrive. Parsing it
        // earlier would record 0 as the starting balance.
        Wait.ticking(() -> !"0".equals(points.getText().toString()));
        int before = Integer.parseInt(points.getText().toString());
        RecyclerView zero = page(mall.findViewById(R.id.viewpager), 0);
        // Both conditions are needed, because the adapter can hold data before the first row has a
        // view holder to read.
        Wait.ticking(() -> zero.getAdapter().getItemCount() > 0 && zero.findViewHolderForAdapterPosition(0) != null);
        ExChangeProductListBean goods = ((ZeroItemAdapter) zero.getAdapter()).getData().get(0);
        // A 0-yuan row shows only the points followed by 积分.
        assertEquals(goods.getGoodsPoints() + "积分",
                ((TextView) zero.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pointsTv)).getText().toString());

        zero.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(mall).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a String extra, hence String.valueOf on the bean's id.
        assertEquals(String.valueOf(goods.getId()), detail.getStringExtra("productId"));
        assertEquals("exChangeProduct", detail.getStringExtra("productType"));

        // The goods are exchanged on their page: the spec, then the confirm step with the member's address.
        Api.data(Api.api().addAddressApi("体育东路2号", 1, "13800000005", "王五", 440106, 440100));
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, detail).setup().get();
        TextView buy = product.findViewById(R.id.buyTv), exchanges = product.findViewById(R.id.exChangeNumTv);
        // The product page is ready when its exchange count text starts with 已兑换 and the buy
        // button reads 立即下单.
        Wait.ticking(() -> exchanges.getText().toString().startsWith("已兑换") && "立即下单".equals(buy.getText().toString()));
        product.findViewById(R.id.buyLayout).performClick();
        // Wait.dialog returns the SpecDialog once it is shown. Its buy2 button starts the
        // confirm-order screen read below.
        Wait.dialog(SpecDialog.class).findViewById(R.id.buy2).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(product).getNextStartedActivity()).setup().get();
        TextView total = confirm.findViewById(R.id.totalPrice);
        // The total for these goods is their points followed by 积分, with no cash part.
        Wait.ticking(() -> (goods.getGoodsPoints() + "积分").equals(total.getText().toString()));
        confirm.findViewById(R.id.confirm).performClick();
        // peek leaves the started intent in the queue. Here only its existence matters, as the
        // sign that the order went through.
        Wait.ticking(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // A fresh product page built from the same intent must now read 已兑换 on its buy button.
        TextView exchanged = Robolectric.buildActivity(ProductDetailsActivity.class, detail).setup().get().findViewById(R.id.buyTv);
        Wait.ticking(() -> "已兑换".equals(exchanged.getText().toString()));

        MarketChangeRecordActivity records = Robolectric.buildActivity(MarketChangeRecordActivity.class).setup().get();
        RecyclerView all = page(records.findViewById(R.id.viewpager), 0);
        Wait.ticking(() -> all.getAdapter().getItemCount() > 0 && all.findViewHolderForAdapterPosition(0) != null);
        // The newest entry on the first records page must be this order, with the goods name
        // nested in order list and goods list.
        ExchangeOrderListBean newest = ((MarketChangeRecordAdapter) all.getAdapter()).getData().get(0);
        assertEquals(goods.getGoodsName(), newest.getOrderList().get(0).getGoodsList().get(0).getGoodsName());
        assertEquals("已兑换",
                ((TextView) all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderStateTv)).getText().toString());

        // The points were spent (a first order also earns its task reward).
        String left = Api.data(Api.api().getWalletApi(0)).getMemberPoints();
        // Only a strict drop is asserted, not an exact amount.
        assertTrue(Integer.parseInt(left) < before);
        MarketZeroActivity again = Robolectric.buildActivity(MarketZeroActivity.class).setup().get();
        TextView after = again.findViewById(R.id.integral);
        // A newly built mall screen must show the same balance the wallet reports.
        Wait.ticking(() -> left.equals(after.getText().toString()));
        Wait.quiet();
    }

    /**
     * No login call is made in this test. The type extra of "1" opens the mall on its second page.
     */
    @Test
    public void theSecondTabListsPointsPlusCashGoodsAndAGuestSeesNoBalance() {
        Intent intent = new Intent().putExtra("type", "1");
        MarketZeroActivity mall = Robolectric.buildActivity(MarketZeroActivity.class, intent).setup().get();
        // The tip's accumulated deduction reads ¥0 here.
        assertEquals("积分余额（累计抵扣¥0）", ((TextView) mall.findViewById(R.id.integralTip)).getText().toString());
        ViewPager pager = mall.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView cash = page(pager, 1);
        Wait.ticking(() -> cash.getAdapter().getItemCount() > 0 && cash.findViewHolderForAdapterPosition(0) != null);
        ExChangeProductListBean goods = ((ZeroItemAdapter) cash.getAdapter()).getData().get(0);
        // Goods on this page must have a positive cash price. The row joins the points, 积分+¥ and
        // the price, e.g. 100积分+¥9.9.
        assertTrue(Double.parseDouble(goods.getGoodsPrice()) > 0);
        assertEquals(goods.getGoodsPoints() + "积分+¥" + goods.getGoodsPrice(),
                ((TextView) cash.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pointsTv)).getText().toString());
    }
}
