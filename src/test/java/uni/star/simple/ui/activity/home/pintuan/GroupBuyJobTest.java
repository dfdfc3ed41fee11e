/*
 * Exercises group buying from end to end under Robolectric. Each test logs in a seeded member,
 * some with a default address added first. It then walks the screens through open(), which builds
 * each screen from the Intent the previous one started and checks the target class. Waits use
 * Wait.ticking on conditions read from the live views. joinGroup creates a group order directly
 * through the API, in the JSON shape the confirm-order screen sends, so the my-groups test starts
 * with one unpaid order. allTab digs the "全部" list out of nested fragments.
 */
package uni.star.simple.ui.activity.home.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.RequestBody;
import uni.star.simple.R;
import uni.star.simple.net.bean.PHPPayTypeBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group buying against the backend stand-in: join a group from the list and reach the unpaid
 * pay screen, apply to lead, my groups, a leader's page, a leader opening a group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobTest {

    /**
     * Starts the backend once, before the tests run.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void aMemberJoinsAGroupFromTheListAndReachesThePayScreenUnpaid() {
        // The address added here is what the confirm screen shows as the recipient, "张三".
        memberWithAddress("13912000001");
        PintuanListActivity list = Robolectric.buildActivity(PintuanListActivity.class).setup().get();
        RecyclerView goods = list.findViewById(R.id.recyclerview);
        Wait.ticking(() -> goods.getChildCount() > 0);
        // The product name is kept so the detail screen can be matched by a title containing it.
        String name = text(goods.getChildAt(0), R.id.goodsName);
        goods.getChildAt(0).performClick();

        PintuanDetailActivity detail = open(list, PintuanDetailActivity.class);
        RecyclerView groups = detail.findViewById(R.id.recyclerview);
        Wait.ticking(() -> groups.getChildCount() > 0 && text(detail.getWindow().getDecorView(), R.id.goodsNameTv).contains(name));
        // The join button sits inside the first group row, so its tvGroup is clicked rather than
        // the row.
        groups.getChildAt(0).findViewById(R.id.tvGroup).performClick();

        ParticipatePtActivity join = open(detail, ParticipatePtActivity.class);
        // An empty amount means the join screen has not loaded yet.
        Wait.ticking(() -> !text(join, R.id.amountTv).isEmpty());
        join.findViewById(R.id.submitBtn).performClick();

        ConfirmRegimentOrderActivity confirm = open(join, ConfirmRegimentOrderActivity.class);
        Wait.ticking(() -> !text(confirm, R.id.totalPrice).isEmpty());
        assertEquals("张三", text(confirm, R.id.name));
        confirm.findViewById(R.id.confirmBtn).performClick();
        // confirmBtn starts the pay screen only after the order call returns.
        // peekNextStartedActivity leaves the Intent queued, so open() can still consume it.
        Wait.ticking(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        PayRegimentActivity pay = open(confirm, PayRegimentActivity.class);
        RecyclerView types = pay.findViewById(R.id.recyclerview);
        // The two payment types are listed as rows. The first must be "支付宝".
        Wait.ticking(() -> types.getChildCount() == 2);
        // The pay screen shows the confirm screen's total with a "¥" prefix.
        assertEquals("¥" + text(confirm, R.id.totalPrice), text(pay, R.id.price));
        assertEquals("支付宝", text(types.getChildAt(0), R.id.payName));

        // Nothing is paid: the order waits unpaid, as my group orders show it.
        PHPPayTypeBean unpaid = Api.data(Api.api().geyPayTypeApi(pay.getPaySn()));
        // The backend's view of the pay_sn holds the same amount the confirm screen showed.
        assertEquals(text(confirm, R.id.totalPrice), unpaid.getOrder_amount());
        // The first order listed by getMyPintuanApi("1", 1) must be in pintuan status 1.
        assertEquals(Integer.valueOf(1), Api.data(Api.api().getMyPintuanApi("1", 1)).getData().get(0).getPintuan_status());
    }

    @Test
    public void aMemberAppliesToLeadFromTheListAndSeesTheApplicationWaiting() {
        Api.login("13912000002");
        PintuanListActivity list = Robolectric.buildActivity(PintuanListActivity.class).setup().get();
        View apply = list.findViewById(R.id.applyRegimentLayout);
        // The apply layout is pressed by dispatching a DOWN and then an UP event at (5, 5) inside
        // it, in that order. The test relies on this pair, not on performClick, to start the form.
        apply.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        apply.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Wait.ticking(() -> shadowOf(list).peekNextStartedActivity() != null);

        ApplyRegimentActivity form = open(list, ApplyRegimentActivity.class);
        // The form prefills the logged-in member's phone.
        Wait.ticking(() -> text(form, R.id.phoneTv).equals("13912000002"));
        ((EditText) form.findViewById(R.id.addrEd)).setText("人民路8号");
        ((EditText) form.findViewById(R.id.weChatEd)).setText("wx_12002");
        ((EditText) form.findViewById(R.id.reasonEd)).setText("小区团购");
        form.findViewById(R.id.submitBtn).performClick();
        // The result screen starts only after the application is saved.
        Wait.ticking(() -> shadowOf(form).peekNextStartedActivity() != null);

        ApplyRegimentResultActivity result = open(form, ApplyRegimentResultActivity.class);
        // A new application shows as "待审核", with its submit button hidden.
        assertEquals("待审核", text(result, R.id.applyStatusTxt));
        assertEquals("联系地址：人民路8号", text(result, R.id.addrTv));
        assertEquals("微信号：wx_12002", text(result, R.id.wechatTv));
        assertEquals(View.GONE, result.findViewById(R.id.submitBtn).getVisibility());
    }

    @Test
    public void myGroupsListMyUnpaidGroupOrderWhichLeadsToPaymentAndItsDetail() {
        memberWithAddress("13912000003");
        // The pay_sn is kept to match the share and pay Intents below.
        String paySn = joinGroup("1", "1");
        MyGroupRegimentActivity mine = Robolectric.buildActivity(MyGroupRegimentActivity.class).setup().get();
        // allTab returns null until the tab's page is built, so it is checked before its child
        // count is read.
        Wait.ticking(() -> allTab(mine) != null && allTab(mine).getChildCount() > 0);
        View row = allTab(mine).getChildAt(0);
        assertEquals("待付款", text(row, R.id.ptStatusTv));
        // The share button starts a screen for this order, carrying its paySn.
        row.findViewById(R.id.shareBtn).performClick();
        assertEquals(paySn, shadowOf(mine).getNextStartedActivity().getStringExtra("paySn"));

        row.performClick();
        MyRegimentDetailActivity detail = open(mine, MyRegimentDetailActivity.class);
        // Both the status and the order number must be loaded before the pay controls are checked.
        Wait.ticking(() -> text(detail, R.id.statusTv).equals("待付款") && !text(detail, R.id.orderNo).isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payTv).getVisibility());
        detail.findViewById(R.id.payTv).performClick();
        Intent payment = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayRegimentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(paySn, payment.getStringExtra("paySn"));

        // Cancelling turns the order to "拼团失败", and the pay, cancel and countdown controls are
        // hidden.
        detail.findViewById(R.id.cancelOrderTv).performClick();
        Wait.ticking(() -> text(detail, R.id.statusTv).equals("拼团失败"));
        assertEquals(View.GONE, detail.findViewById(R.id.payTv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cancelOrderTv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.timeOutLayout).getVisibility());
    }

    @Test
    public void aLeadersPageListsTheirGroupsAndAsksAMemberToJoinBeforeContactingThem() {
        Api.login("13912000005");
        // regimentId is a String extra naming the leader.
        Intent intent = new Intent().putExtra("regimentId", "12001");
        RegimentDetailActivity page = Robolectric.buildActivity(RegimentDetailActivity.class, intent).setup().get();
        RecyclerView groups = page.findViewById(R.id.recyclerview);
        Wait.ticking(() -> groups.getChildCount() > 0 && text(page, R.id.nickNameTv).equals("抖团团长小李"));
        // This member has not joined the leader's groups, so contacting raises the dialog asking
        // them to join first.
        page.findViewById(R.id.serviceTv).performClick();
        assertEquals("您还没有参与过此团长拼团，请先参团",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentTv));

        // Tapping a group row leads to the join screen.
        groups.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ParticipatePtActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLeaderOpensAGroupFromTheProductAndLandsOnItsInvitePage() {
        // A seeded member who is a leader and may open a group.
        Api.login("13912009001");
        Intent intent = new Intent().putExtra("pintuanId", "2");
        PintuanDetailActivity detail = Robolectric.buildActivity(PintuanDetailActivity.class, intent).setup().get();
        // Both the product and the apply record must be loaded before buyTv opens a group.
        Wait.ticking(() -> detail.getProduct() != null && detail.getApplyBean() != null);
        detail.findViewById(R.id.buyTv).performClick();

        OpenRegimentActivity open = open(detail, OpenRegimentActivity.class);
        ((EditText) open.findViewById(R.id.deliveryEd)).setText("阳光小区");
        // What the date and time pickers write: tomorrow, to the minute.
        ((TextView) open.findViewById(R.id.selectEndTimeTv)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86_400_000L)));
        // Submitting waits for the save and then starts the invite page.
        open.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(() -> shadowOf(open).peekNextStartedActivity() != null);

        PayResultRegimentActivity invite = open(open, PayResultRegimentActivity.class);
        Wait.ticking(() -> !text(invite, R.id.limit_number).isEmpty());
        assertEquals("邀请好友", text(invite, R.id.titleTv));
        assertEquals("邀请好友参团", text(invite, R.id.submitBtn));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.timeOutLayout).getVisibility());
        assertEquals("阳光小区", text(invite, R.id.deliveryAddressTv));
        // The minimum and maximum group sizes, 2 and 3, come from the backend's plan.
        assertEquals("最低成团人数：2人 | 最高成团人数：3人", text(invite, R.id.limit_number));
    }

    // ---- helpers ----------------------------------------------------------------------------

    static void memberWithAddress(String phone) {
        // Logs in, then adds an address for the same phone, so screens that need a default address
        // find one.
        Api.login(phone);
        Api.data(Api.api().addAddressApi("幸福路1号", 1, phone, "张三", 110101, 110100));
    }

    /** Joins a group through the group-buy backend as the confirm-order screen does; the pay_sn. */
    static String joinGroup(String groupId, String pintuanId) {
        // Uses the member's default address, so memberWithAddress must have run for this member
        // first.
        String addressId = Api.data(Api.api().getDefaultAddressApi()).getAddress_id();
        // The ids are spliced into the JSON text as they are, so they are expected to be plain
        // digits like the "1" callers pass.
        String body = "{\"address_id\":\"" + addressId + "\",\"pintuangroup_id\":\"" + groupId + "\",\"type\":2,"
                + "\"list\":[{\"goods\":[{\"good_type\":6,\"good_id\":\"" + pintuanId + "\",\"good_num\":1}]}]}";
        // Sent with the app's own JSON media type. The pay_sn of the created order is returned.
        return Api.data(Api.api().getCreateOrderApi(RequestBody.Companion.create(body, LoginManager.INSTANCE.getJsonMediaType()))).getPay_sn();
    }

    /** The list of "my joined groups", tab "全部", once its page is built. */
    static RecyclerView allTab(MyGroupRegimentActivity mine) {
        // The tabs live as child fragments of MyCRegimentFragment, so each page is searched inside
        // its child fragment manager.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof MyCRegimentFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                // Only tab index 0 with a built view is accepted.
                if (page instanceof MyRegimentOneFragment && ((MyRegimentOneFragment) page).getTabIndex() == 0 && page.getView() != null) {
                    return page.getView().findViewById(R.id.recyclerview);
                }
            }
        }
        // Null while the page is not built; pollers retry.
        return null;
    }

    /** Builds the screen the previous one started, as it started it. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent from the queue, so each start can be opened
        // only once. If nothing was started, the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The Intent is passed unchanged, so the new screen sees exactly the extras the previous
        // one sent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Reads a TextView by id anywhere in an activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same read, scoped to one row or window view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

}
