/*
 * Checks MemberUpgradeActivity, which builds one page per gift type. The first test reads the
 * first gift bag from the backend, waits for the screen's three pages, switches to the gift-bag
 * page and buys that bag through the buy dialog, expecting ConfirmOrderActivity with the bag as
 * the order line. The second test opens the first goods of the upgrade goods page and expects
 * TiktokProductDetailActivity with that product's id. The page and layout helpers find a
 * fragment's view by type and lay the window out, then idle the main looper, so pager pages and
 * list rows exist before they are read.
 */
package uni.star.simple.ui.activity.mine.grade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.net.bean.CreateOrderBean;
import uni.star.simple.net.bean.GoodsListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.buy.ConfirmOrderActivity;
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity;
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeOneFragment;
import uni.star.simple.ui.activity.mine.grade.upgrade.MemberUpgradeThreeFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member-rights screen builds one page per gift type; on the gift-bag page the member
 * picks a bag and is sent to confirm the order.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberUpgradeJobTest {
    /** The app reads the backend setting when it starts, so the backend comes first. */
    @BeforeClass
    public static void backend() {
        // Started once for the class, before any screen is built, so every request has a backend
        // to reach.
        TestBackend.start();
    }

    @Test
    public void aPickedGiftBagGoesToTheOrderConfirmation() throws InterruptedException {
        Api.login("13917000601");
        // The first gift bag is fetched directly with arguments 2, 1 and 100, so the expected
        // price and ids come from the same data the screen shows.
        GoodsListBean bag = Api.data(Api.api().getGiftBagListApi(2, 1, 100)).getList().get(0);
        MemberUpgradeActivity rights = Robolectric.buildActivity(MemberUpgradeActivity.class).setup().get();
        // Three titles mean the screen has built all three gift-type pages.
        Wait.until(() -> rights.getTitles().size() == 3);
        assertEquals("升级‘达人礼包’ 享多重权益", ((TextView) rights.findViewById(R.id.levelName2Tv)).getText().toString());
        ((ViewPager) rights.findViewById(R.id.viewpager2)).setCurrentItem(2);
        assertEquals("升级‘组长礼包’ 享多重权益", ((TextView) rights.findViewById(R.id.levelName2Tv)).getText().toString());
        layout(rights);
        View page = page(rights, MemberUpgradeThreeFragment.class);
        TextView price = page.findViewById(R.id.giftPriceTv);
        // The price label is the currency sign followed by the bag's goodsPrice, as the screen's
        // data loads.
        Wait.ticking(() -> ("¥" + bag.getGoodsPrice()).equals(price.getText().toString()));

        // The first submit opens the buy dialog, read as the latest dialog; its own submit with no
        // bag picked stops at a toast.
        page.findViewById(R.id.submit).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.submit).performClick();
        assertEquals("请选择礼包商品", ShadowToast.getTextOfLatestToast());
        RecyclerView bags = buy.findViewById(R.id.recyclerview);
        // The dialog has its own window, which the activity's layout does not reach, so it is laid
        // out at 1080 by 960 for the list to bind its rows.
        View root = bags.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 960);
        // Picking the bag puts its price into the submit label.
        bags.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView submit = buy.findViewById(R.id.submit);
        assertEquals("¥" + bag.getGoodsPrice() + " 立即下单", submit.getText().toString());
        Thread.sleep(600);   // a second tap on the same button within 500 ms is ignored
        submit.performClick();

        // The order screen is started from rights, the activity that shows the dialog.
        Intent confirm = shadowOf(rights).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("giftProduct", confirm.getStringExtra("productType"));
        // The array extra is an ArrayList of CreateOrderBean; its first line must carry the bag's
        // goods id and id.
        CreateOrderBean line = (CreateOrderBean) ((ArrayList<?>) confirm.getSerializableExtra("array")).get(0);
        assertEquals(bag.getGoodsId(), line.getGoodsId());
        assertEquals(bag.getId(), line.getId());
    }

    @Test
    public void theGoodsPageOpensAnUpgradeProduct() {
        Api.login("13917000602");
        // The first upgrade product's id is read from the backend for comparison with the started
        // Intent.
        String first = Api.data(Api.api().getUpgradeGoodsPageList(1, 10)).getList().get(0).getProductId();
        MemberUpgradeActivity rights = Robolectric.buildActivity(MemberUpgradeActivity.class).setup().get();
        Wait.until(() -> rights.getTitles().size() == 3);
        layout(rights);
        View page = page(rights, MemberUpgradeOneFragment.class);
        RecyclerView goods = page.findViewById(R.id.recyclerview);
        RecyclerView rooms = page.findViewById(R.id.recyclerviewLiveRoom);
        // Both lists on the goods page must hold two items before the second layout binds their
        // rows.
        Wait.ticking(() -> goods.getAdapter().getItemCount() == 2 && rooms.getAdapter().getItemCount() == 2);
        layout(rights);
        // Tapping the first goods starts TiktokProductDetailActivity with that product's id as
        // productId.
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent product = shadowOf(rights).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(first, product.getStringExtra("productId"));
    }

    /**
     * Returns the view of the first added fragment of the given type, or throws AssertionError if
     * none has been added.
     */
    private static View page(MemberUpgradeActivity rights, Class<? extends Fragment> type) {
        for (Fragment f : rights.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void layout(MemberUpgradeActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling the main looper runs the work queued by the layout, such as pages the pager adds,
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
