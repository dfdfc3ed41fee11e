/*
 * Adds TiktokLiveFragment to a bare AppCompatActivity and walks its pager pages, a room's detail
 * screen and the live-room search screen under Robolectric against the test backend. Small helpers
 * find a fragment's recyclerview, read a TextView's text and wait until a given adapter row is
 * bound. Data from the backend is always awaited with Wait.ticking before it is asserted. Intents
 * started by a click are read from the shadow activity, and the detail activity is then built by
 * hand from the same intent.
 */
package uni.star.simple.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import uni.star.simple.R;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity;
import uni.star.simple.ui.activity.home.search.TiktokLiveRoomSearchResultActivity;
import uni.star.simple.ui.activity.live.TiktokLiveRoomDetailActivity;
import uni.star.simple.ui.fragment.live.new_.TiktokFollowFragment;
import uni.star.simple.ui.fragment.live.new_.TiktokLiveRoomFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live tab (MainActivity's default) lists the Douyin rooms; a room's detail shows its
 * goods and command; collecting it puts it in the collected tab, and taking it out removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TiktokLiveJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static RecyclerView list(Fragment f) {
        // requireView() throws if the fragment's view has not been created yet.
        return f.requireView().findViewById(R.id.recyclerview);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until that row is bound and laid out, so the
        // wait polls for it before itemView is read.
        Wait.ticking(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void roomsAreListedCollectedAndTakenOutAgain() throws InterruptedException {
        Api.login("13914000011");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TiktokLiveFragment tab = new TiktokLiveFragment();
        // commitNow adds the fragment synchronously, so its view, pager and child fragments exist
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The pager opens on page 1, the live-room page; page 0 is the collected list.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.viewpager)).getCurrentItem());
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        // The two casts assume the child fragments come back in pager order: the follow page
        // first, the live-room page second.
        TiktokFollowFragment collected = (TiktokFollowFragment) pages.get(0);
        TiktokLiveRoomFragment live = (TiktokLiveRoomFragment) pages.get(1);

        // The live page: "综合" first, then a tab per category; "综合" lists every room.
        Wait.ticking(() -> live.getChildFragmentManager().getFragments().size() == 5);
        Fragment all = live.getChildFragmentManager().getFragments().get(0);
        // The 综合 page is expected to list 4 rooms, with 美食小当家 in the first row.
        Wait.ticking(() -> list(all).getAdapter().getItemCount() == 4);
        assertEquals("美食小当家", text(row(list(all), 0), R.id.nameTv));
        // The collected list must start empty for this member, so the later count of 1 can only
        // come from the collect done in this test.
        Wait.ticking(() -> list(collected).getAdapter().getItemCount() == 0);

        row(list(all), 0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(TiktokLiveRoomDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail activity is built from the recorded intent so it gets the same extras the row
        // click put in.
        TiktokLiveRoomDetailActivity room = Robolectric.buildActivity(TiktokLiveRoomDetailActivity.class, open).setup().get();
        View screen = room.getWindow().getDecorView();
        // The detail screen fills in asynchronously; the room name is polled first, and the other
        // fields are read only after it appears.
        Wait.ticking(() -> "美食小当家".equals(text(screen, R.id.liveRoomNameTv)));
        assertEquals("粉丝数: 12.6w  |  在线观众: 3200", text(screen, R.id.fansNumTv));
        assertEquals("直播中", text(screen, R.id.liveStateTv));
        RecyclerView goods = room.findViewById(R.id.recyclerview);
        Wait.ticking(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals("59.9", text(row(goods, 0), R.id.priceTv));
        row(goods, 0).performClick();
        Intent product = shadowOf(room).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // Tapping a goods row starts the product detail with that item's id as the productId
        // extra.
        assertEquals("3580000000001", product.getStringExtra("productId"));

        room.findViewById(R.id.copyPasstv).performClick();
        Wait.ticking(() -> "已复制到粘贴板".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied command text contains the room name, 美食小当家.
        assertEquals("6.6 复制打开抖音，进入【美食小当家】的直播间 LV01", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("收藏", text(screen, R.id.followTv));
        Wait.refreshed(host.getWindow().getDecorView());
        room.findViewById(R.id.followTv).performClick();
        Wait.ticking(() -> "已收藏".equals(text(screen, R.id.followTv)));
        // The collected page in the host activity changes without any action on the host, so its
        // count is polled until it reaches 1.
        Wait.ticking(() -> list(collected).getAdapter().getItemCount() == 1);
        assertEquals("美食小当家", text(row(list(collected), 0), R.id.nameTv));
        Wait.refreshed(host.getWindow().getDecorView());

        // A 600 ms pause comes before the second tap on followTv; the search test puts the same
        // pause before each repeated search tap.
        Thread.sleep(600);
        room.findViewById(R.id.followTv).performClick();
        Wait.ticking(() -> "收藏".equals(text(screen, R.id.followTv)));
        Wait.ticking(() -> list(collected).getAdapter().getItemCount() == 0);
        // Once the last collected room is taken out, the follow page shows its empty layout.
        assertEquals(View.VISIBLE, collected.requireView().findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void theSearchFindsRoomsByNameAndAsksForOne() throws InterruptedException {
        Api.login("13914000012");
        TiktokLiveRoomSearchResultActivity search = Robolectric.buildActivity(TiktokLiveRoomSearchResultActivity.class).setup().get();
        search.findViewById(R.id.search).performClick();
        // With the search box empty, the tap only shows the prompt toast, which is read at once
        // without a wait.
        assertEquals("请输入直播间名称", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.editSearch)).setText("美妆");
        Thread.sleep(600);
        search.findViewById(R.id.search).performClick();
        RecyclerView rooms = search.findViewById(R.id.recyclerview);
        // The keyword 美妆 is expected to match exactly one room, 美妆研究所.
        Wait.ticking(() -> rooms.getAdapter().getItemCount() == 1);
        assertEquals("美妆研究所", text(row(rooms, 0), R.id.nameTv));

        ((EditText) search.findViewById(R.id.editSearch)).setText("没有这个直播间");
        Thread.sleep(600);
        search.findViewById(R.id.search).performClick();
        // A name with no match shows emptyLayout and hides the list; only a non-empty empty-state
        // message is required, not its wording.
        Wait.ticking(() -> search.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rooms.getVisibility());
        assertTrue(text(search.getWindow().getDecorView(), R.id.emptyTv).length() > 0);
    }
}
