/*
 * Checks the conversion of points into star beans under Robolectric with the test backend. The
 * first test reads the wallet and the ratio through Api, converts 100 points on
 * IntegralExchangeActivity and recomputes the expected beans itself. It then checks that the
 * wallet screen and the exchange record match the server's new figures. The other two tests check
 * the amount field's limits and which withdrawal screen the wallet button opens for a level-4
 * member.
 */
package uni.star.simple.ui.activity.mine.wallet;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import uni.star.simple.R;
import uni.star.simple.net.bean.PointExchangeStarConditionBean;
import uni.star.simple.net.bean.WalletBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points are turned into star beans at the month's ratio; the wallet shows both balances and
 * the exchange record lists the conversion.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void turningPointsIntoBeansChangesBothBalances() {
        Api.login("13800000006"); // a seeded member who has points
        WalletBean before = Api.data(Api.api().getWalletApi(0));
        PointExchangeStarConditionBean ratio = Api.data(Api.api().getPointExchangeStarCondition());

        IntegralExchangeActivity exchange = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
        // The screen is ready once its available-points label matches the wallet figure read
        // through Api.
        Wait.ticking(() -> before.getMemberPoints().equals(text(exchange, R.id.availableIntegralTv)));
        ((EditText) exchange.findViewById(R.id.integralEt)).setText("100");
        exchange.findViewById(R.id.submit).performClick();
        Wait.ticking(exchange::isFinishing);

        WalletBean after = Api.data(Api.api().getWalletApi(0));
        // Points must drop by exactly the 100 entered.
        assertEquals(Integer.parseInt(before.getMemberPoints()) - 100, Integer.parseInt(after.getMemberPoints()));
        // Expected beans are 100 × starBeanRatio ÷ integralProportion, cut to two decimals by
        // ROUND_DOWN. For example, a ratio of 1 bean to 3 points gives 33.33, never 33.34.
        BigDecimal beans = new BigDecimal(100 * Integer.parseInt(ratio.getStarBeanRatio()))
                .divide(new BigDecimal(ratio.getIntegralProportion()), 2, BigDecimal.ROUND_DOWN);
        // The sum is taken in BigDecimal, then compared as a double within 0.001.
        assertEquals(BigDecimal.valueOf(before.getAvailablePredeposit()).add(beans).doubleValue(), after.getAvailablePredeposit(), 0.001);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The comparison uses the pattern ',###.##' on the new balance, so 1234.5 must show as
        // 1,234.5. The points label must match the raw figure.
        Wait.ticking(() -> new DecimalFormat(",###.##").format(after.getAvailablePredeposit()).equals(text(wallet, R.id.starBeanNumTv))
                && after.getMemberPoints().equals(text(wallet, R.id.integralTv)));

        // The exchange screen, though finishing, still starts the record list from nextTv.
        exchange.findViewById(R.id.nextTv).performClick();
        IntegralExChangeRecordActivity records = Robolectric.buildActivity(IntegralExChangeRecordActivity.class,
                shadowOf(exchange).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        Wait.ticking(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The newest record names the conversion with the points spent.
        assertEquals("兑换星豆(-100积分)",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theAmountIsCheckedBeforeItIsSent() {
        Api.login("13915000010"); // a new member: no points yet
        IntegralExchangeActivity exchange = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
        Wait.ticking(() -> "0".equals(text(exchange, R.id.availableIntegralTv)));
        EditText amount = exchange.findViewById(R.id.integralEt);
        amount.setText("500");
        assertEquals("0", amount.getText().toString()); // more than can be converted is cut back
        // An empty field is refused by the screen with a toast, and the screen stays open.
        amount.setText("");
        exchange.findViewById(R.id.submit).performClick();
        assertEquals("请输入兑换积分", ShadowToast.getTextOfLatestToast());
        assertEquals(false, exchange.isFinishing());
    }

    @Test
    public void theWithdrawButtonLeadsByMemberLevel() {
        Api.login("13800000006"); // level 4: company withdrawal
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Reaches the StarBeanFragment on the first wallet page through its adapter to read the
        // level it has loaded.
        StarBeanFragment beans = (StarBeanFragment) ((uni.star.simple.ui.adapter.WalletPageAdapter)
                ((androidx.viewpager.widget.ViewPager) wallet.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        // The withdraw tap waits until the fragment holds level 4, since the test expects the
        // target screen to follow the level.
        Wait.ticking(() -> beans.getLevel() == 4);
        wallet.findViewById(R.id.withdrawalTv).performClick();
        assertEquals(CompanyWithdrawalActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.rules).performClick();
        // The rules link must pass position 0. The default of -1 makes a missing extra fail the
        // check.
        assertEquals(0, shadowOf(wallet).getNextStartedActivity().getIntExtra("position", -1));
    }
}
