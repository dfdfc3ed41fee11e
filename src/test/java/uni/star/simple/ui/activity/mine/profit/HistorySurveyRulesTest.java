/*
 * Checks the profit history screen's own rules for one seeded member. The history helper logs in
 * and starts the screen with the same extras the order profit fragment uses. days reads the rows
 * from the adapter's data, and ProfitReportJobTest reuses it. The daily test shows that confirming
 * an empty range is refused and leaves the list alone. The monthly test shows that the range
 * button is hidden and that the first row is the current month.
 */
package uni.star.simple.ui.activity.mine.profit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uni.star.simple.R;
import uni.star.simple.dialog.TimeSelectDialog;
import uni.star.simple.net.bean.HistoryProfitListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.adapter.HistorySurveyAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profit history rules, on the history screen as OrderProfitFragment opens it (groupBy 1 by
 * day, 2 by month; type "order"), for the seeded member 13916000001 (see ProfitReportJobTest). The
 * daily list leaves the lost record out: four days.
 */
@RunWith(RobolectricTestRunner.class)
public class HistorySurveyRulesTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Rows come from the adapter's data, not from views, so rows that are not laid out are counted
     * too.
     */
    static List<String> days(HistorySurveyActivity history) {
        List<String> out = new ArrayList<>();
        for (HistoryProfitListBean row : ((HistorySurveyAdapter) ((RecyclerView) history.findViewById(R.id.recyclerview)).getAdapter()).getData())
            out.add(row.getDay());
        return out;
    }

    private static HistorySurveyActivity history(int groupBy) {
        Api.login("13916000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistorySurveyActivity.class)
                .putExtra("groupBy", groupBy).putExtra("type", "order");
        return Robolectric.buildActivity(HistorySurveyActivity.class, intent).setup().get();
    }

    @Test
    public void anEmptyDateRangeIsRefused() {
        HistorySurveyActivity history = history(1);
        // The initial four days are awaited first, so the size checked after the refusal compares
        // against a loaded list.
        Wait.ticking(() -> days(history).size() == 4);
        history.findViewById(R.id.rightIv).performClick();
        TimeSelectDialog range = (TimeSelectDialog) ShadowDialog.getLatestDialog();
        // Confirming with no start time shows a toast, keeps the dialog open, and leaves the four
        // days unchanged.
        range.findViewById(R.id.okTv).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());
        assertEquals(4, days(history).size());
    }

    @Test
    public void theMonthlyHistoryHasNoDateRange() {
        HistorySurveyActivity history = history(2);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        // The first row's ViewHolder exists only after layout. Monthly grouping hides the range
        // button.
        Wait.ticking(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, history.findViewById(R.id.rightIv).getVisibility());
        // The expected month uses the test's own clock and default time zone, so it must agree
        // with the backend's notion of the current month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()),
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time)).getText().toString());
    }
}
