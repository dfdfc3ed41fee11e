/*
 * Walks the mall purchase path and the rules around it against the test backend. The main test
 * chains screens by hand: each click is expected to start an activity, and the intent Robolectric
 * recorded with getNextStartedActivity is used to build the next screen, from details to cart,
 * confirm order and pay, carrying extras such as paySn. The other tests set up state directly
 * through Api calls, such as adding an address, filling the cart or creating an order, and then
 * open one screen. Each test first logs in with a different phone number; asserted amounts follow
 * from backend prices, e.g. two units at 69.90 plus 8.00 freight give 147.80.
 */
package uni.star.simple.ui.activity.home.produt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import okhttp3.RequestBody;
import uni.star.simple.R;
import uni.star.simple.dialog.ShareDialog;
import uni.star.simple.dialog.SpecDialog;
import uni.star.simple.net.bean.CreateOrderBean;
import uni.star.simple.net.bean.SpecBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.buy.CartActivity;
import uni.star.simple.ui.activity.home.buy.ConfirmOrderActivity;
import uni.star.simple.ui.activity.home.buy.PayActivity;
import uni.star.simple.ui.activity.mine.addr.AddrActivity;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Lists.row;

/**
 * A mall product is shared (no WeChat here), its spec chosen and put in the cart; the cart's
 * goods are ordered at the confirm screen's totals; the pay screen starts the payment, which here
 * ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MallBuyJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Reads the current text of the TextView under root with this id; a view of another type at
     * that id fails the cast.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same read starting from the activity's window decor view, so any view in the screen's layout
     * can be found.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void goodsPutInTheCartAreOrderedAndThePayScreenShowsTheUnpaidOutcome() {
        Api.login("13910000301");
        // The address is created before the product screen opens, so the confirm screen later
        // finds a recipient without a picker.
        Api.data(Api.api().addAddressApi("科技园1号", 1, "13910000301", "钱七", 440106, 440100));
        Intent start = new Intent().putExtra("productId", "101").putExtra("productType", "defaultProduct");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, start).setup().get();
        // The spec line fills in once the product has loaded, so waiting for it marks the details
        // as shown.
        Wait.ticking(() -> "有机小米 2.5kg".equals(text(details, R.id.specTv)));

        details.findViewById(R.id.share).performClick();
        Wait.ticking(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("有机小米", text(share.getWindow().getDecorView(), R.id.title));
        // With no WeChat in the test environment, the share button only raises a toast asking to
        // install it.
        share.findViewById(R.id.wx_share).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.cancelTv).performClick();

        details.findViewById(R.id.buyLayout).performClick();
        Wait.ticking(() -> ShadowDialog.getLatestDialog() instanceof SpecDialog);
        SpecDialog spec = (SpecDialog) ShadowDialog.getLatestDialog();
        // The first spec group's inner list holds the weight options; tapping its second option
        // switches the price to 69.90.
        RecyclerView weights = row(spec.findViewById(R.id.recyclerview), 0).findViewById(R.id.rv);
        row(weights, 1).performClick();
        assertEquals("69.90", text(spec.getWindow().getDecorView(), R.id.price));
        // One tap on plus raises the quantity to the 2 the cart line later shows.
        spec.findViewById(R.id.plusTv).performClick();
        spec.findViewById(R.id.addCart).performClick();
        Wait.ticking(() -> !spec.isShowing());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.cart).performClick();
        // The cart is built from the intent the cart button recorded, not started fresh.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView stores = cart.findViewById(R.id.recyclerview);
        Wait.ticking(() -> stores.getAdapter().getItemCount() == 1);
        View line = row(row(stores, 0).findViewById(R.id.recycleView), 0);
        assertEquals("有机小米 5kg", text(line, R.id.title));
        assertEquals("2", text(line, R.id.numTv));
        // Select-all checks the single line: 2 × 69.90 = 139.80 with one selected entry.
        cart.findViewById(R.id.allSelect).performClick();
        assertEquals("139.80", text(cart, R.id.price));
        assertEquals("去结算(1)", text(cart, R.id.confirm));

        cart.findViewById(R.id.confirm).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        // The total adds 8.00 freight to the 139.80 of goods, giving 147.80.
        Wait.ticking(() -> "147.80".equals(text(confirm, R.id.totalPrice)));
        assertEquals("钱七", text(confirm, R.id.name));
        assertEquals("¥139.80", text(confirm, R.id.price));
        assertEquals("¥8.00", text(confirm, R.id.freight_price));

        confirm.findViewById(R.id.confirm).performClick();
        // The pay screen is started only after the confirm click's work completes, so the test
        // waits for a recorded intent before taking it.
        Wait.ticking(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        RecyclerView types = pay.findViewById(R.id.recyclerview);
        Wait.ticking(() -> "¥147.80".equals(text(pay, R.id.price)) && types.getAdapter().getItemCount() == 2);
        // The pay countdown starts at 30:00 and may already have ticked, so any 29:xx also passes.
        assertTrue(text(pay, R.id.timeTv).matches("29:\\d\\d|30:00"));

        // Payment here ends as cancelled: a cancel toast appears and no screen opens.
        pay.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The backend still reports the same 147.80 for the order under the paySn the pay screen
        // received.
        assertEquals("147.80", Api.data(Api.api().getOrderByPaySnApi(toPay.getStringExtra("paySn"))).getOrderAmount());
    }

    @Test
    public void selectAllChecksBothStoresWhenOneOfThemIsChecked() {
        Api.login("13910000306");
        // Arguments follow goodsId, goodsNum, goodsType and id, as the JSON body in the timeout
        // test spells out; two different goods are added, and the cart is expected to list them as
        // two stores.
        Api.data(Api.api().getAddCartApi(11011, 1, 3, 101));
        Api.data(Api.api().getAddCartApi(11021, 1, 3, 102));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView stores = cart.findViewById(R.id.recyclerview);
        Wait.ticking(() -> stores.getAdapter().getItemCount() == 2);
        // Tapping the first store's name checks that store only, giving one selected entry.
        row(stores, 0).findViewById(R.id.storeNameTv).performClick();
        Wait.ticking(() -> "去结算(1)".equals(text(cart, R.id.confirm)));
        // With one store already checked, select-all must check the other as well rather than
        // clear the first: two entries at 59.80 together.
        cart.findViewById(R.id.allSelect).performClick();
        assertEquals("去结算(2)", text(cart, R.id.confirm));
        assertEquals("59.80", text(cart, R.id.price));
    }

    @Test
    public void anOrderNeedsAnAddressAndAPickedOneComesBack() {
        Api.login("13910000302");
        // The order is built from a goods list passed straight to the confirm screen, bypassing
        // the cart.
        ArrayList<CreateOrderBean> goods = new ArrayList<>();
        goods.add(new CreateOrderBean(11011, 1, 3, 101));
        Intent start = new Intent().putExtra("array", goods).putExtra("productType", "defaultProduct");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, start).setup().get();
        // With no address yet, the total is 47.90, the no-address placeholder shows and submitting
        // is refused.
        Wait.ticking(() -> "47.90".equals(text(confirm, R.id.totalPrice)));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.no_Addr).getVisibility());
        confirm.findViewById(R.id.confirm).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        Api.data(Api.api().addAddressApi("中山路2号", 0, "13910000302", "孙八", 440106, 440100));
        confirm.findViewById(R.id.no_Addr).performClick();
        // The placeholder opens the address list for a result; that request's intent builds the
        // list and later carries its answer back.
        Intent toList = shadowOf(confirm).getNextStartedActivityForResult().intent;
        AddrActivity list = Robolectric.buildActivity(AddrActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        Wait.ticking(() -> rows.getAdapter().getItemCount() == 1);
        // Picking row 0 sets the list's result, which receiveResult hands to the confirm screen as
        // an activity result.
        row(rows, 0).performClick();
        shadowOf(confirm).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("孙八", text(confirm, R.id.name));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.addrLayout).getVisibility());
        // The test ends only once the confirm screen's loading dialog has closed.
        Wait.ticking(() -> !confirm.getLoadingDialog().isShowing());
    }

    @Test
    public void aSpecMustBeChosenBeforeItIsTaken() {
        Api.login("13910000303");
        SpecBean specs = Api.data(Api.api().getGoodsSpecApi("1101"));
        ProductDetailsActivity host = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
        // The dialog is built directly over a blank product screen with the fetched spec data, so
        // no spec has been selected.
        SpecDialog dialog = new SpecDialog(host, specs, 101, "defaultProduct", true, -1, null, null, null);
        dialog.show();
        dialog.findViewById(R.id.buy).performClick();
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void payingAfterThePayTimeRanOutIsRefused() {
        Api.login("13910000304");
        Api.data(Api.api().addAddressApi("北京路3号", 1, "13910000304", "周九", 440106, 440100));
        // The order body names the default address and one unit of goods 11011; the created
        // order's paySn is all the pay screen is given.
        String body = "{\"addressId\":" + Api.data(Api.api().getDefaultAddress()).getAddressId()
                + ",\"goodsList\":[{\"goodsId\":11011,\"goodsNum\":1,\"goodsType\":3,\"id\":101}]}";
        String paySn = Api.data(Api.api().getConfirmOrdeer(
                RequestBody.Companion.create(body, LoginManager.INSTANCE.getJsonMediaType()))).getPaySn();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("paySn", paySn)).setup().get();
        Wait.ticking(() -> "¥47.90".equals(text(pay, R.id.price)));
        // 31 minutes of looper time runs past the 30-minute pay window seen in the first test, so
        // the timer reaches 00:00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("00:00:00", text(pay, R.id.timeTv));
        pay.findViewById(R.id.submitBtn).performClick();
        // A late submit is refused with a timeout toast and the pay screen finishes.
        assertEquals("支付超时，请重新下单", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
