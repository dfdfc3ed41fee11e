/*
 * Opens the endorsement search screen against the shared backend. A click with an empty keyword
 * only shows a toast asking for one; after the field is filled and the debounce has passed, the
 * search lists exactly one matching item, and clicking that row starts DaiyanDetailActivity with
 * endorsId "3".
 */
package uni.star.simple.ui.activity.daiyan;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching the endorsement goods: an empty keyword only asks for one; a keyword lists the
 * matching goods, and a row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DaiyanSearchTest {

    @BeforeClass
    public static void backend() {
        // Sets the base-URL setting before the screen's first request.
        TestBackend.start();
    }

    @Test
    public void aKeywordListsTheMatchingGoodsAndAnEmptyOneOnlyAsks() throws InterruptedException {
        DaiyanSearchActivity search = Robolectric.buildActivity(DaiyanSearchActivity.class).setup().get();
        // The keyword field is still empty, so only the prompt toast is expected.
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.editSearch)).setText("牙刷");
        // A second click on the same button inside the debounce window would be ignored.
        Thread.sleep(600); // the same button again after the click debounce
        search.findViewById(R.id.search).performClick();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // The row only gets a view holder after layout, which runs as the clock moves, so the wait
        // needs both the count and the holder.
        Wait.ticking(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("智能电动牙刷", title.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DaiyanDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id travels as a String extra, not a number.
        assertEquals("3", next.getStringExtra("endorsId"));
    }
}
