/*
 * Drives the endorser ranking screen under Robolectric against the shared test backend. Each test
 * builds EndorseTopActivity and waits until its first ranking has loaded. It then taps the week
 * tab and waits until the reported period is 7 and the rows it will read are bound. The first test
 * takes its expected names and sums from a ranking fetched straight from the API with the same
 * period, so the expected values come from the backend, not from constants. The second test runs
 * without logging in first and checks only the numbering.
 */
package uni.star.simple.ui.activity.daiyan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uni.star.simple.R;
import uni.star.simple.net.bean.EndorseTopBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;

/**
 * The endorser ranking: the viewer's own place comes first, the ranked endorsers follow in the
 * server's order; a tab asks for its period.
 */
@RunWith(RobolectricTestRunner.class)
public class EndorseTopTest {

    /**
     * Runs once for the class, before any test, so both tests reach the same running backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void theWeekTabRanksTheEndorsersAfterTheViewersOwnPlace() {
        // Logs in before the activity is built, so the activity's first requests are made as this
        // seeded member.
        Api.login("13913000006");
        EndorseTopActivity top = Robolectric.buildActivity(EndorseTopActivity.class).setup().get();
        RecyclerView list = top.findViewById(R.id.recyclerview);
        // The tab is tapped only after the first ranking has arrived. Wait.ticking repeats the
        // check while time advances.
        Wait.ticking(() -> top.getTopBean() != null);
        top.findViewById(R.id.zhouTxt).performClick();
        // Expected week ranking, fetched directly with the period 7 that getPeriod must report
        // after the tab is tapped.
        EndorseTopBean week = Api.data(Api.api().getEndorseSettlementTop(7, 15, 20));
        // The item count is the ranked list plus one, because adapter position 0 holds the
        // viewer's own place. A week list of 3 entries gives 4 items. Position 1 must also be
        // bound before it is read below.
        Wait.ticking(() -> top.getPeriod() == 7 && list.getAdapter().getItemCount() == week.getList().size() + 1
                && list.findViewHolderForAdapterPosition(1) != null);

        // Row 0 is this member's own place. This member is not ranked, so the number field reads
        // "未上榜".
        View mine = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("未上榜", text(mine, R.id.topNumTv));
        // Adapter position 1 maps to list index 0, so server order is kept, shifted down by the
        // own-place row.
        View leader = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(week.getList().get(0).getMemberNickname(), text(leader, R.id.userNameTv));
        assertEquals(week.getList().get(0).getMoneySum(), text(leader, R.id.selledTv));
        // After the week tab is tapped, its group layout is expected to be visible.
        assertEquals(View.VISIBLE, top.findViewById(R.id.zhouGroupLayout).getVisibility());
    }

    @Test
    public void aVisitorWithoutAPlaceSeesTheFourthEndorserRankedFourth() {
        // No login here, so the screen loads as a visitor.
        EndorseTopActivity top = Robolectric.buildActivity(EndorseTopActivity.class).setup().get();
        RecyclerView list = top.findViewById(R.id.recyclerview);
        Wait.ticking(() -> top.getTopBean() != null);
        top.findViewById(R.id.zhouTxt).performClick();
        // Four items in all, with position 3 bound before it is read.
        Wait.ticking(() -> top.getPeriod() == 7 && list.getAdapter().getItemCount() == 4
                && list.findViewHolderForAdapterPosition(3) != null);
        // For this viewer the row at position 3 must read "4", one more than its adapter position.
        assertEquals("4", text(list.findViewHolderForAdapterPosition(3).itemView, R.id.topNumTv));
    }

    /**
     * Reads the text of the TextView with the given id inside one row. The cast fails if that id
     * is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
