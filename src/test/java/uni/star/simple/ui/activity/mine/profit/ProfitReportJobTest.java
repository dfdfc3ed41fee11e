/*
 * Follows the profit screen from its totals into the daily history and the monthly settlement
 * details, for seeded members at two levels. Screens are chained with follow, which asserts the
 * recorded intent's target class and builds it. Fragments in a pager are reached through page,
 * which waits for their views. Dates are computed relative to the current time with day, and
 * picked in the range dialog's date pickers with pick. Wait.ticking polls while time advances. One
 * test ends the login at the backend to make a request fail.
 */
package uni.star.simple.ui.activity.mine.profit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uni.star.simple.R;
import uni.star.simple.dialog.TimeSelectDialog;
import uni.star.simple.net.bean.OrderSettlementDetailVoBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.adapter.BasePageAdapter;
import uni.star.simple.ui.adapter.ProfitDetailAdapter;
import uni.star.simple.ui.adapter.ProfitDetailSetAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profit screen shows the totals of the member's settlement records; the daily history
 * narrows to a date range; the settlement details list a month's records by status. The seeded
 * member 13916000001 (level 4) has five order records: 10.00 pending today, 20.00 received a day
 * ago, 5.00 lost three days ago, 30.00 received ten days ago and 40.00 received forty days ago.
 * (HistorySurveyRulesTest has the history's own rules.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitReportJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        // The offset is multiplied by a long constant so large offsets do not overflow. For -40
        // the product is -3,456,000,000 ms, which is beyond the int range.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    private static ProfitActivity profit(String level) {
        // as MineFragment starts it: "level" to the member's level
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfitActivity.class).putExtra("level", level);
        return Robolectric.buildActivity(ProfitActivity.class, intent).setup().get();
    }

    private static List<String> titles(ProfitActivity screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        List<String> out = new ArrayList<>();
        // Returns an empty list while the pager has no adapter, which the tests use to wait for
        // the tabs.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) out.add(pager.getAdapter().getPageTitle(i).toString());
        return out;
    }

    private static Fragment page(Activity screen, int position) {
        // getItem returns the page's fragment. Its view is created later, so the helper waits
        // until getView is non-null.
        Fragment page = ((BasePageAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
        Wait.ticking(() -> page.getView() != null);
        return page;
    }

    /**
     * Asserting the class name first makes a wrong navigation fail here with a clear message, not
     * later with a cast or missing view.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Opens the date picker from the field and sets the date offset by the given number of days.
     * Calendar.MONTH is zero-based, as updateDate expects. Idling the main looper lets the
     * positive button's listener write the date back before returning.
     */
    private static void pick(TextView field, int offset) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void totalsThenHistoryNarrowedByDatesThenMonthDetails() {
        Api.login("13916000001");
        ProfitActivity screen = profit("4");
        Wait.ticking(() -> "90".equals(text(screen, R.id.totalPrice)) && "66.6".equals(text(screen, R.id.availablePredepositTv))
                && titles(screen).size() == 8);
        OrderProfitFragment orders = (OrderProfitFragment) page(screen, 0);
        // The today profit of 10.00 and the count of 1 match the single pending record dated
        // today.
        Wait.ticking(() -> "90.00".equals(text(orders.requireView(), R.id.monthestimateProfitTv))
                && "10.00".equals(text(orders.requireView(), R.id.todayProfitTv)) && "1".equals(text(orders.requireView(), R.id.orderNumTv)));

        orders.requireView().findViewById(R.id.todaySurveyTv).performClick();
        HistorySurveyActivity history = follow(screen, HistorySurveyActivity.class);
        // Of the five records, only the lost one from three days ago is missing, leaving today,
        // one, ten and forty days ago.
        Wait.ticking(() -> HistorySurveyRulesTest.days(history).size() == 4); // the lost record is left out
        assertEquals(Arrays.asList(day(0), day(-1), day(-10), day(-40)), HistorySurveyRulesTest.days(history));
        Wait.refreshed(history.getWindow().getDecorView());
        history.findViewById(R.id.rightIv).performClick();
        TimeSelectDialog range = (TimeSelectDialog) ShadowDialog.getLatestDialog();
        // A range from two days ago to today keeps today and yesterday. The yesterday row's money
        // is the 20.00 received a day ago.
        pick(range.findViewById(R.id.startTimeTv), -2);
        pick(range.findViewById(R.id.endTimeTv), 0);
        range.findViewById(R.id.okTv).performClick();
        Wait.ticking(() -> HistorySurveyRulesTest.days(history).equals(Arrays.asList(day(0), day(-1))));
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        Wait.ticking(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("¥20.00", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.moneyTv));

        orders.requireView().findViewById(R.id.profitDetailTv).performClick();
        ProfitDetailSetActivity months = follow(screen, ProfitDetailSetActivity.class);
        RecyclerView monthList = months.findViewById(R.id.recyclerview);
        Wait.ticking(() -> monthList.findViewHolderForAdapterPosition(0) != null);
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The month list's first entry is the current month, formatted yyyy-MM by the test's
        // clock.
        assertEquals(thisMonth, ((ProfitDetailSetAdapter) monthList.getAdapter()).getData().get(0).getMonth());
        monthList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProfitDetailActivity detail = follow(months, ProfitDetailActivity.class);
        ProfitDetailFragment all = (ProfitDetailFragment) page(detail, 0);
        Wait.ticking(() -> goods(all).contains("收益明细甲"));
        assertTrue(!goods(all).contains("收益明细戊")); // forty days ago is another month
        // The month label is shown without a leading zero. One is added because Calendar.MONTH
        // counts from 0.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), text(all.requireView(), R.id.monthTv));

        Wait.refreshed(detail.getWindow().getDecorView());
        all.requireView().findViewById(R.id.typeTv).performClick();
        Dialog status = ShadowDialog.getLatestDialog();
        // The tv3 option in the status dialog narrows the list to one record, and its label
        // replaces the type text.
        status.findViewById(R.id.tv3).performClick(); // 待结算
        Wait.ticking(() -> goods(all).equals(Arrays.asList("收益明细甲")));
        assertEquals("待结算", text(all.requireView(), R.id.typeTv));
    }

    @Test
    public void aFailedSwitchOfTheSettlementKindClosesTheLoadingDialog() {
        Api.login("13916000001");
        ProfitActivity screen = profit("4");
        Wait.ticking(() -> titles(screen).size() == 8);
        OrderProfitFragment orders = (OrderProfitFragment) page(screen, 0);
        Wait.ticking(() -> "90.00".equals(text(orders.requireView(), R.id.monthestimateProfitTv)));
        // After the logout the app still holds its login, so the next request made by switching
        // the radio button fails. The test then checks that the loading dialog shown for it is
        // closed.
        Api.data(Api.api().loginOut()); // the login ends at the backend, as on another phone
        ((RadioButton) orders.requireView().findViewById(R.id.radioTikTok)).setChecked(true);
        Wait.quiet();
        assertFalse(orders.getLoadingDialog().isShowing());
    }

    private static List<String> goods(ProfitDetailFragment page) {
        List<String> out = new ArrayList<>();
        for (OrderSettlementDetailVoBean row : ((ProfitDetailAdapter) ((RecyclerView) page.requireView().findViewById(R.id.recyclerview)).getAdapter()).getData())
            out.add(row.getGoodsName());
        return out;
    }

    @Test
    public void theTabsFollowTheMembersLevel() {
        // The level passed to profit matches each member's level. The tab titles differ between
        // the two levels as listed in the two assertions.
        Api.login("13916000002"); // a new member: level 1, no hot-product plan
        ProfitActivity screen = profit("1");
        Wait.ticking(() -> !titles(screen).isEmpty());
        assertEquals(Arrays.asList("订单收益", "星代言收益", "视频补贴", "星视收益", "其他收益"), titles(screen));

        Api.login("13916000001"); // level 4 with the hot-product plan adds 星播, 星选 and 爆品计划
        ProfitActivity upper = profit("4");
        Wait.ticking(() -> !titles(upper).isEmpty());
        assertEquals(Arrays.asList("订单收益", "星代言收益", "星播收益", "星选收益", "视频补贴", "爆品计划收益", "星视收益", "其他收益"),
                titles(upper));
    }
}
