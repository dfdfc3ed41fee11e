/*
 * Drives the live-room screens end to end in Robolectric against a backend started once for the
 * class. The first test is one long flow: a native link starts the room search, the single match
 * opens LiveDetailActivity by room id, and there its goods, collect button, share dialog and logo
 * are used. The followed store is then checked on BrandActivity and on the followed page of a
 * LiveFragment added to the same bare host activity. The other tests check one goods card's
 * share-earnings label and the playback of an ended room with its goods dialog. At each step the
 * Intent a screen started is read from its shadow and the next activity is built from it by hand.
 */
package uni.star.simple.ui.activity.live;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import uni.star.simple.R;
import uni.star.simple.dialog.AllProductDialog;
import uni.star.simple.dialog.LiveRoomShareDialog;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity;
import uni.star.simple.ui.activity.home.search.LiveRoomSearchResultActivity;
import uni.star.simple.ui.fragment.LiveFragment;
import uni.star.simple.ui.fragment.home.TiktokFragment;
import uni.star.simple.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older in-app live rooms. A native:// link opens the room search; a room's detail lists
 * its goods and follows its store, which then shows on the brand page and in the followed list;
 * an ended room plays back with its goods; a platform's live goods card offers its share earnings.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsJobTest {
    @BeforeClass
    public static void backend() {
        // Started once, before any activity is built, so every screen's requests in this class
        // have a backend to reach.
        TestBackend.start();
    }

    /**
     * Reads a TextView's text under root as a String; an id that names another view type fails the
     * cast, and an id not under root gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Rows are bound only after data arrives and layout runs, so this waits until the list has a
     * view holder at the position before returning its item view; a position the list never binds
     * leaves the wait unsatisfied.
     */
    private static View row(RecyclerView list, int position) {
        Wait.ticking(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aRoomFoundBySearchHasItsGoodsAndItsStoreCanBeFollowed() {
        // Later requests in this test run as this member, so the collect state and the followed
        // list checked below belong to it.
        Api.login("13914000021");
        // A plain AppCompatActivity serves as the caller of openNativePage and later as the host
        // of LiveFragment; the intents it starts are read through its shadow.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.INSTANCE.openNativePage(host, "native://uni.star.simple.ui.activity.home.search.LiveRoomSearchResultActivity");
        // openNativePage only records a started Intent here; the search activity is built from
        // that Intent so it gets whatever the link put in it.
        Intent link = shadowOf(host).getNextStartedActivity();
        LiveRoomSearchResultActivity search = Robolectric.buildActivity(LiveRoomSearchResultActivity.class, link).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("专场");
        search.findViewById(R.id.search).performClick();
        RecyclerView rooms = search.findViewById(R.id.recyclerview);
        // The search result arrives asynchronously; the one expected match must be in the adapter
        // before its row is read.
        Wait.ticking(() -> rooms.getAdapter().getItemCount() == 1);
        assertEquals("自营好物专场", text(row(rooms, 0), R.id.titleTv));
        assertEquals("直播中", text(row(rooms, 0), R.id.liveStateTv));

        // Tapping the row starts the detail with the room's id as the int extra roomId; the read
        // defaults to 0, so a missing extra fails the check against 1.
        row(rooms, 0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("roomId", 0));
        LiveDetailActivity room = Robolectric.buildActivity(LiveDetailActivity.class, open).setup().get();
        // The decor view is the root so text() can reach any view in the window.
        View screen = room.getWindow().getDecorView();
        // The store name is awaited as the sign the room detail has loaded, before its viewer
        // count and the join button are checked.
        Wait.ticking(() -> "自营好物专场".equals(text(screen, R.id.storeNameTv)));
        assertEquals("2310人观看", text(screen, R.id.liveViewersTv));
        assertEquals(View.VISIBLE, room.findViewById(R.id.joinLiveRoomTv).getVisibility());
        RecyclerView goods = room.findViewById(R.id.recyclerview);
        Wait.ticking(() -> goods.getAdapter().getItemCount() == 1);
        assertEquals("直播专享 百花蜂蜜500g", text(row(goods, 0), R.id.goodsNameTv));
        // A goods row opens ProductDetailsActivity with productType liveProduct, the type this
        // screen passes for its goods.
        row(goods, 0).performClick();
        Intent product = shadowOf(room).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("liveProduct", product.getStringExtra("productType"));

        assertEquals("收藏", text(screen, R.id.collect));
        // Collecting goes through the backend, so the new label is awaited rather than asserted
        // right after the click.
        room.findViewById(R.id.collect).performClick();
        Wait.ticking(() -> "已收藏".equals(text(screen, R.id.collect)));

        room.findViewById(R.id.shareIv).performClick();
        // getLatestDialog returns the most recently shown dialog, so it is read right after the
        // share tap.
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(LiveRoomShareDialog.class, share.getClass());
        assertEquals("自营好物专场", ((TextView) share.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("星宝自营旗舰店", ((TextView) share.findViewById(R.id.brandDesc)).getText().toString());
        share.dismiss();

        // The logo opens the store's brand page; its collect label already reads collected because
        // of the tap above, so the state is shared through the backend.
        room.findViewById(R.id.logo).performClick();
        Intent brandLink = shadowOf(room).getNextStartedActivity();
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, brandLink).setup().get();
        Wait.ticking(() -> "星宝自营旗舰店".equals(text(brand.getWindow().getDecorView(), R.id.brandNameTv)));
        assertEquals("已收藏", text(brand.getWindow().getDecorView(), R.id.collect));
        RecyclerView shows = brand.findViewById(R.id.recyclerview);
        // The brand page must list two shows for this store.
        Wait.ticking(() -> shows.getAdapter().getItemCount() == 2);

        // The live page: every show under "综合", the coming one under "预告", the store under "收藏".
        LiveFragment live = new LiveFragment();
        // commitNow attaches LiveFragment at once so its pages can be read; page 0 is read as the
        // followed page, page 1 as the one holding four child tabs, page 2 as the coming shows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        List<Fragment> pages = live.getChildFragmentManager().getFragments();
        // Page 1 adds its four child tabs later, so their count is awaited before tab 0 is read.
        Wait.ticking(() -> pages.get(1).getChildFragmentManager().getFragments().size() == 4);
        RecyclerView all = pages.get(1).getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerview);
        Wait.ticking(() -> all.getAdapter().getItemCount() == 4);
        RecyclerView coming = pages.get(2).requireView().findViewById(R.id.recyclerview);
        Wait.ticking(() -> coming.getAdapter().getItemCount() == 1);
        assertEquals("农场丰收季", text(row(coming, 0), R.id.nameTv));
        Fragment followed = pages.get(0);
        RecyclerView stores = followed.requireView().findViewById(R.id.recyclerview);
        // The followed page's adapter may be set only once its data loads, so the null check comes
        // before getItemCount.
        Wait.ticking(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 1);
        assertEquals("星宝自营旗舰店", text(row(stores, 0), R.id.nameTv));
        // Tapping the followed store starts BrandActivity from the host, with the store's id 1 as
        // the int extra brandId.
        row(stores, 0).performClick();
        Intent storeLink = shadowOf(host).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), storeLink.getComponent().getClassName());
        assertEquals(1, storeLink.getIntExtra("brandId", 0));
    }

    @Test
    public void aPlatformsLiveGoodsCardOffersItsShareEarnings() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TiktokFragment douyin = new TiktokFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, douyin).commitNow();
        // The goods page is a child fragment added after commitNow, so the list is read only once
        // one exists.
        Wait.ticking(() -> !douyin.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView goods = douyin.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerview);
        // The first card's label must carry the share earnings with two decimals, 42.00.
        assertEquals("分享赚42.00", text(row(goods, 0), R.id.fxzTv));
    }

    @Test
    public void anEndedRoomPlaysBackWithItsGoods() {
        Api.login("13914000022");
        LiveDetailActivity room = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent().putExtra("roomId", 4)).setup().get();
        // The playback button turning visible marks that the ended room has loaded; it is awaited
        // before the state label and the hidden join button are checked.
        Wait.ticking(() -> room.findViewById(R.id.checkPlayTv).getVisibility() == View.VISIBLE);
        assertEquals("直播结束", text(room.getWindow().getDecorView(), R.id.liveStateTv));
        assertEquals(View.GONE, room.findViewById(R.id.joinLiveRoomTv).getVisibility());

        // The player finds the recorded video (Robolectric's media player knows only what it is told).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://resource.example/video/1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The recording's media info is registered above, before PlayBackActivity is set up from
        // the Intent this tap starts.
        room.findViewById(R.id.checkPlayTv).performClick();
        Intent play = shadowOf(room).getNextStartedActivity();
        PlayBackActivity back = Robolectric.buildActivity(PlayBackActivity.class, play).setup().get();
        View screen = back.getWindow().getDecorView();
        // The goods count label reading 1 is awaited as the sign the playback data has loaded.
        Wait.ticking(() -> "1".equals(text(screen, R.id.shopNumTv)));
        assertEquals("自营好物专场回放", text(screen, R.id.titleTv));
        assertEquals("5600人观看", text(screen, R.id.num));

        // Tapping the goods count opens AllProductDialog, read as the latest dialog right after
        // the tap.
        back.findViewById(R.id.shopNum).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        assertEquals(AllProductDialog.class, all.getClass());
        RecyclerView goods = all.findViewById(R.id.recyclerview);
        assertEquals("视频同款 颈部按摩仪", text(row(goods, 0), R.id.goodsNameTv));
        // A goods row here opens product details with productType videoProduct and the goods id as
        // the String extra productId, 301.
        row(goods, 0).performClick();
        Intent product = shadowOf(back).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("videoProduct", product.getStringExtra("productType"));
        assertEquals("301", product.getStringExtra("productId"));
    }
}
