/*
 * Walks the withdrawal screens under Robolectric against the test backend. The next helper checks
 * which activity a screen started and builds it from that intent, and balance reads the wallet
 * through Api to compare amounts before and after. Bindings made on child screens must reach
 * parent screens that are still alive, which the tests wait for rather than rebuild. Other tests
 * check refusals (too large an amount, an empty form, a missing WeChat binding, a second company
 * bank change), a cancelled WeChat sign-in, and a company switching its account type to Alipay.
 */
package uni.star.simple.ui.activity.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

import uni.star.simple.R;
import uni.star.simple.dialog.WithdrawalDialog;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.setting.CheckWithDrawalSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member binds a payout account from the withdrawal screen and withdraws; the balance goes
 * down and the record lists it. Companies pick their account type through the type dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so it is read once per start. If
     * nothing was started, intent is null and getComponent throws NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads availablePredeposit straight through Api, independent of any screen.
     */
    private static double balance() {
        return Api.data(Api.api().getWalletApi(0)).getAvailablePredeposit();
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsInTheRecord() {
        Api.login("13800000002"); // a seeded level-3 member with a balance
        double before = balance();
        IndividualWithdrawalActivity screen = Robolectric.buildActivity(IndividualWithdrawalActivity.class).setup().get();
        // The amount hint is set once the screen's data has loaded, so the test waits for it
        // before tapping.
        Wait.ticking(() -> ((EditText) screen.findViewById(R.id.priceEd)).getHint() != null);
        screen.findViewById(R.id.aliLayout).performClick();
        // Choosing the Alipay option sets the pay type label before any account is bound.
        assertEquals("支付宝账户", text(screen, R.id.payTypeTv));

        screen.findViewById(R.id.bindTv).performClick();
        IndividualWithdrawalSettingActivity settings = next(screen, IndividualWithdrawalSettingActivity.class);
        settings.findViewById(R.id.bindAliLayout).performClick();
        BindAliPayActivity bind = next(settings, BindAliPayActivity.class);
        ((EditText) bind.findViewById(R.id.aliNameEd)).setText("李四");
        ((EditText) bind.findViewById(R.id.aliCodeEd)).setText("lisi@alipay.example");
        bind.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(bind::isFinishing);
        // Each parent screen, still alive, must show the new binding. Settings shows the account,
        // and the withdrawal screen shows 已绑定 with the account in place of the type label.
        Wait.ticking(() -> "lisi@alipay.example".equals(text(settings, R.id.aliIsBind)));
        Wait.ticking(() -> "已绑定".equals(text(screen, R.id.withdrawalNameTv)) && "lisi@alipay.example".equals(text(screen, R.id.payTypeTv)));

        ((EditText) screen.findViewById(R.id.priceEd)).setText("10");
        screen.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(screen::isFinishing);
        // The balance must drop by exactly the 10 entered.
        assertEquals(before - 10, balance(), 0.001);

        screen.findViewById(R.id.nextTv).performClick();
        WithdrawalRecordActivity record = next(screen, WithdrawalRecordActivity.class);
        RecyclerView list = record.findViewById(R.id.recyclerview);
        Wait.ticking(() -> list.findViewHolderForAdapterPosition(0) != null);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // The record shows the amount with two decimals and the state 提现中.
        assertEquals("支付宝提现(-10.00星豆)", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("提现中", ((TextView) newest.findViewById(R.id.withdrawalStatusTv)).getText().toString());
    }

    @Test
    public void moreThanTheBalanceIsRefused() {
        Api.login("13800000003"); // a seeded member without a balance
        // The Alipay account is saved through Api before the screen opens, so the refusal can only
        // come from the balance.
        Api.data(Api.api().saveMemberbank("wangwu@alipay.example", "alipay", null, "王五", "", ""));
        IndividualWithdrawalActivity screen = Robolectric.buildActivity(IndividualWithdrawalActivity.class).setup().get();
        screen.findViewById(R.id.aliLayout).performClick();
        // getAlipayBound turns true once the saved account has loaded.
        Wait.ticking(() -> screen.getAlipayBound());
        ((EditText) screen.findViewById(R.id.priceEd)).setText("5");
        screen.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The balance stays at 0.
        assertEquals(0, balance(), 0.001);
    }

    @Test
    public void theFormIsCheckedBeforeAnyRequest() throws InterruptedException {
        Api.login("13915000020");
        IndividualWithdrawalActivity screen = Robolectric.buildActivity(IndividualWithdrawalActivity.class).setup().get();
        screen.findViewById(R.id.submitBtn).performClick();
        // An empty amount is refused first, before any account check.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.priceEd)).setText("5");
        Thread.sleep(510); // the button ignores a second tap within half a second
        screen.findViewById(R.id.submitBtn).performClick();
        // Without an Alipay tap, the account check names WeChat.
        assertEquals("请先绑定微信", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCancelledWeChatSignInLeavesWeChatUnbound() {
        Api.login("13915000021");
        IndividualWithdrawalSettingActivity settings = Robolectric.buildActivity(IndividualWithdrawalSettingActivity.class).setup().get();
        settings.findViewById(R.id.bindWxLayout).performClick();
        // Advances the main looper by one second of fake time so the sign-in attempt's callbacks
        // can run. The binding must still be false and read 未绑定.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(settings.getWechatBound());
        assertEquals("未绑定", text(settings, R.id.isBind));
    }

    @Test
    public void aCompanyPicksItsAccountTypeAndWithdraws() {
        Api.login("13800000005"); // a seeded level-4 member with a balance
        double before = balance();
        CompanyWithdrawalActivity screen = Robolectric.buildActivity(CompanyWithdrawalActivity.class).setup().get();
        screen.findViewById(R.id.bindIv).performClick();
        SelectWithDrawalTypeActivity select = next(screen, SelectWithDrawalTypeActivity.class);
        select.findViewById(R.id.withdrawalTypeTv).performClick();
        // The type dialog is taken as the latest dialog; rb1 picks the bank type.
        WithdrawalDialog dialog = (WithdrawalDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb1).performClick();
        dialog.findViewById(R.id.submitBtn).performClick();
        // Confirming finishes the selection screen and starts the company form, which shows 企业开户行
        // with its bank fields visible.
        assertTrue(select.isFinishing());
        CompanyWithdrawalSettingActivity form = next(select, CompanyWithdrawalSettingActivity.class);
        assertEquals("企业开户行", text(form, R.id.withdrawalTypeTv));
        assertEquals(View.VISIBLE, form.findViewById(R.id.centerLayout).getVisibility());
        ((EditText) form.findViewById(R.id.companyNameEd)).setText("星宝科技有限公司");
        ((EditText) form.findViewById(R.id.bankCodeEd)).setText("6222000011112222");
        ((EditText) form.findViewById(R.id.bankNameEd)).setText("招商银行");
        form.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(form::isFinishing);
        // The company screen opened first, still alive, must show the bank type and 已绑定.
        Wait.ticking(() -> "企业开户行".equals(text(screen, R.id.withdrawalNameTv)) && "已绑定".equals(text(screen, R.id.accountTv)));

        ((EditText) screen.findViewById(R.id.priceEd)).setText("20");
        screen.findViewById(R.id.submitBtn).performClick();
        Wait.ticking(screen::isFinishing);
        // The balance must drop by exactly the 20 entered.
        assertEquals(before - 20, balance(), 0.001);
    }

    @Test
    public void aCompanyBankAccountChangesOnlyOnceAYear() {
        Api.login("13915000022");
        // A bank account is saved through Api first, so the save from the form counts as a change
        // to it.
        Api.data(Api.api().saveMemberbank("6222000033334444", "bank", "工商银行", "某某商贸", "", ""));
        // The form is built directly with a name extra of 企业开户行 and a code extra, without going
        // through the selection screen.
        Intent bank = new Intent().putExtra("name", "企业开户行").putExtra("code", 1);
        CompanyWithdrawalSettingActivity form = Robolectric.buildActivity(CompanyWithdrawalSettingActivity.class, bank).setup().get();
        ((EditText) form.findViewById(R.id.companyNameEd)).setText("某某商贸");
        ((EditText) form.findViewById(R.id.bankCodeEd)).setText("6222000055556666");
        ((EditText) form.findViewById(R.id.bankNameEd)).setText("建设银行");
        form.findViewById(R.id.submitBtn).performClick();
        // The refusal arrives asynchronously as a toast, and the form stays open.
        Wait.ticking(() -> "对公账户一年内只能修改一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCompanyAccountSwitchedToAlipayShowsOnTheWithdrawalScreen() throws InterruptedException {
        Api.login("13915000023");
        Api.data(Api.api().saveMemberbank("6222000077778888", "bank", "农业银行", "某某商贸", "", ""));
        CompanyWithdrawalActivity screen = Robolectric.buildActivity(CompanyWithdrawalActivity.class).setup().get();
        // The company screen first shows the saved bank account's type.
        Wait.ticking(() -> "企业开户行".equals(text(screen, R.id.withdrawalNameTv)));
        CheckWithDrawalSettingActivity check = Robolectric.buildActivity(CheckWithDrawalSettingActivity.class).setup().get();
        // The check screen is ready when its account area becomes visible. The same nextTv button
        // first enters editing and later saves.
        Wait.ticking(() -> check.findViewById(R.id.centerLayout).getVisibility() == View.VISIBLE);
        check.findViewById(R.id.nextTv).performClick(); // 修改
        check.findViewById(R.id.withdrawalTypeTv).performClick();
        WithdrawalDialog type = (WithdrawalDialog) ShadowDialog.getLatestDialog();
        // rb2 picks the Alipay type, after which the Alipay account field is filled.
        type.findViewById(R.id.rb2).performClick();
        type.findViewById(R.id.submitBtn).performClick();
        ((EditText) check.findViewById(R.id.aliCodeEd)).setText("shop@alipay.example");
        Thread.sleep(600); // a second tap on the same button within half a second is dropped
        check.findViewById(R.id.nextTv).performClick(); // 保存
        // Saving asks for confirmation, and rightTv accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        Wait.ticking(check::isFinishing);
        // The company screen built earlier, still alive, must switch its label to 企业支付宝.
        Wait.ticking(() -> "企业支付宝".equals(text(screen, R.id.withdrawalNameTv)));
    }
}
