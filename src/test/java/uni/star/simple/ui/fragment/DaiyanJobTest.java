/*
 * Robolectric tests of the endorsement tab against a test backend started once for the class. The
 * first test walks one long flow through several activities, each built from the intent the
 * previous screen started. The backend itself approves the application midway. Wait.ticking is
 * used where a screen only updates as time passes. The second test checks the order of the price
 * tab as a guest. The helpers read intents, texts, the detail fragment and its endorser nicknames.
 */
package uni.star.simple.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import backend.ShopBackend;
import uni.star.simple.R;
import uni.star.simple.net.bean.EndorseMembersBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.daiyan.ApplyDyActivity;
import uni.star.simple.ui.activity.daiyan.ApplyDyStatusActivity;
import uni.star.simple.ui.activity.daiyan.ConfirmDyOrderActivity;
import uni.star.simple.ui.activity.daiyan.DaiyanDetailActivity;
import uni.star.simple.ui.activity.daiyan.DaiyanDetailFragment;
import uni.star.simple.ui.activity.daiyan.DaiyanInviteActivity;
import uni.star.simple.ui.activity.daiyan.SpokesmanActivity;
import uni.star.simple.ui.activity.home.buy.PayActivity;
import uni.star.simple.ui.adapter.AutoDaiyanAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The endorsement tab lists the goods; a member applies to be an endorser, is approved by the
 * shop, endorses a product from its detail, and a buyer goes from the endorser's row through the
 * quantity dialog to the order and on to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class DaiyanJobTest {
    /**
     * The applicant's phone: the apply form must prefill it, and the backend review looks the
     * application up by it.
     */
    private static final String PHONE = "13913000001";
    /**
     * Kept so the test can call reviewEndorseApply directly.
     */
    private static ShopBackend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void aMemberAppliesIsApprovedEndorsesGoodsAndABuyerOrdersThem() {
        Api.login(PHONE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaiyanFragment tab = new DaiyanFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView goods = tab.requireView().findViewById(R.id.recyclerview);
        // Adapter position 1 is read as the first product row; the test waits until that holder is
        // bound.
        Wait.ticking(() -> goods.findViewHolderForAdapterPosition(1) != null);
        View first = goods.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("精华修护面霜 50g", text(first, R.id.title));

        // Opens the apply form; next() checks the started intent names ApplyDyActivity.
        tab.requireView().findViewById(R.id.applyRegimentLayout).performClick();
        ApplyDyActivity form = Robolectric.buildActivity(ApplyDyActivity.class, next(host, ApplyDyActivity.class)).setup().get();
        // The form loads the member's data and fills in the phone; waiting for it means the load
        // has finished before the other fields are typed.
        Wait.ticking(() -> PHONE.equals(text(form.getWindow().getDecorView(), R.id.phoneEd)));
        ((EditText) form.findViewById(R.id.addrEd)).setText("浙江省杭州市西湖区文三路1号");
        ((EditText) form.findViewById(R.id.weChatEd)).setText("dy_13913");
        ((EditText) form.findViewById(R.id.reasonEd)).setText("喜欢分享好物");
        form.findViewById(R.id.submitBtn).performClick();
        // Submitting finishes the form and starts the status screen, so that intent is read from
        // the form rather than the host.
        Wait.ticking(form::isFinishing);
        Activity status = Robolectric.buildActivity(ApplyDyStatusActivity.class, next(form, ApplyDyStatusActivity.class)).setup().get();
        // The new application shows as 待审核, and the WeChat id typed above is echoed.
        assertEquals("待审核", text(status.getWindow().getDecorView(), R.id.applyStatusTxt));
        assertEquals("微信号：dy_13913", text(status.getWindow().getDecorView(), R.id.wechatTv));

        // Approves this member's application in the backend (with 1 and null passed as they are)
        // before the product detail is opened.
        backend.reviewEndorseApply(PHONE, 1, null);
        first.performClick();
        DaiyanDetailActivity detail = Robolectric.buildActivity(DaiyanDetailActivity.class, next(host, DaiyanDetailActivity.class)).setup().get();
        // The detail needs the goods, the application, its fragment and the endorser list all
        // loaded before the endorse button is used.
        Wait.ticking(() -> detail.getEndorseGoods() != null && detail.getEndorseApply() != null
                && info(detail) != null && info(detail).getEndorseMembers() != null); // the product page has loaded
        // buyBtn asks for confirmation in a dialog; rightTv is the confirming button.
        detail.findViewById(R.id.buyBtn).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定要代言此商品吗？", text(sure.getWindow().getDecorView(), R.id.contentTv));
        sure.findViewById(R.id.rightTv).performClick();
        // After endorsing, the cancel button turns visible and SpokesmanActivity is started from
        // the detail.
        Wait.ticking(() -> detail.findViewById(R.id.cancelBtn).getVisibility() == View.VISIBLE);
        Activity spokesman = Robolectric.buildActivity(SpokesmanActivity.class, next(detail, SpokesmanActivity.class)).setup().get();
        // The trailing space makes the match exact: a count of 10 or 12 would not start with
        // "代言次数1 ".
        Wait.ticking(() -> text(spokesman.getWindow().getDecorView(), R.id.numTv).startsWith("代言次数1 "));
        // The record id of product "1" is fetched now to compare with the extra the invite intent
        // carries.
        String record = Api.data(Api.api().getEndorseGoodsDetail("1")).getEndorseRecordId();

        // The product's endorsers now include this member; the list turns on its own.
        DaiyanDetailFragment info = info(detail);
        RecyclerView endorsers = info.requireView().findViewById(R.id.recyclerview);
        String me = Api.data(Api.api().getMember()).getMemberNickname();
        // The list must both switch to AutoDaiyanAdapter and contain this member's nickname before
        // a row is used.
        Wait.ticking(() -> endorsers.getAdapter() instanceof AutoDaiyanAdapter && nicknames(info).contains(me));
        // The index in getEndorseMembers() is taken as the adapter position, so the adapter must
        // list members in that order. Scrolling first gets that row bound so its holder can be
        // found.
        int mine = nicknames(info).indexOf(me);
        endorsers.scrollToPosition(mine);
        Wait.ticking(() -> endorsers.findViewHolderForAdapterPosition(mine) != null);
        endorsers.findViewHolderForAdapterPosition(mine).itemView.findViewById(R.id.buyButton).performClick();
        Intent invite = next(detail, DaiyanInviteActivity.class);
        // The buy button on the member's own row must pass its endorse record id as endorsId.
        assertEquals(record, invite.getStringExtra("endorsId"));

        DaiyanInviteActivity buy = Robolectric.buildActivity(DaiyanInviteActivity.class, invite).setup().get();
        Wait.ticking(() -> buy.getInviteInfo() != null);
        buy.findViewById(R.id.submitBtn).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        // One tap on plus takes the quantity from 1 to 2, which buy2 passes on as goodsNum.
        quantity.findViewById(R.id.plusTv).performClick();
        quantity.findViewById(R.id.buy2).performClick();
        Intent order = next(buy, ConfirmDyOrderActivity.class);
        assertEquals(2, order.getIntExtra("goodsNum", 0));

        // Gives the member an address before the confirm screen loads.
        Api.data(Api.api().addAddressApi("文三路1号", 1, PHONE, "张三", 110101, 110100));
        ConfirmDyOrderActivity confirm = Robolectric.buildActivity(ConfirmDyOrderActivity.class, order).setup().get();
        // The total for goodsNum 2 must settle at 38.00 before the order is confirmed.
        Wait.ticking(() -> "38.00".equals(text(confirm.getWindow().getDecorView(), R.id.totalPrice)));
        confirm.findViewById(R.id.confirmBtn).performClick();
        Wait.ticking(confirm::isFinishing);
        // Confirming finishes the screen and starts PayActivity; its paySn must resolve in the
        // backend to an order of the same 38.00.
        String paySn = next(confirm, PayActivity.class).getStringExtra("paySn");
        assertEquals("38.00", Api.data(Api.api().getOrderByPaySnApi(paySn)).getOrderAmount());
    }

    @Test
    public void thePriceTabListsTheDearestGoodsFirst() {
        // No login: the goods list is read as a guest.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaiyanFragment tab = new DaiyanFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView goods = tab.requireView().findViewById(R.id.recyclerview);
        Wait.ticking(() -> goods.findViewHolderForAdapterPosition(1) != null);
        // Waits for the refresh to settle before tab2 is tapped, so the first load does not
        // overwrite the price-sorted list.
        Wait.refreshed(host.getWindow().getDecorView());
        tab.requireView().findViewById(R.id.tab2).performClick();
        // Waits until the first row, position 1, is the toothbrush; its price 30.00 is then
        // checked.
        Wait.ticking(() -> goods.findViewHolderForAdapterPosition(1) != null
                && "智能电动牙刷".equals(text(goods.findViewHolderForAdapterPosition(1).itemView, R.id.title)));
        assertEquals("¥30.00", text(goods.findViewHolderForAdapterPosition(1).itemView, R.id.priceTv));
    }

    private static Intent next(Activity from, Class<?> screen) {
        // Each call takes the next started intent from the shadow, so two calls on the same
        // activity return different intents.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DaiyanDetailFragment info(DaiyanDetailActivity detail) {
        // Returns null until the fragment is attached, which is why the waits check it for null.
        return (DaiyanDetailFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DaiyanDetailFragment).findFirst().orElse(null);
    }

    private static List<String> nicknames(DaiyanDetailFragment info) {
        // The order of the backend's member list is kept, so indexOf gives the position used in
        // the adapter.
        return info.getEndorseMembers().stream().map(EndorseMembersBean::getMemberNickname).collect(Collectors.toList());
    }
}
