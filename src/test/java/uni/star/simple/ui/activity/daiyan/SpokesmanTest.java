/*
 * Opens SpokesmanActivity for another member's id under Robolectric and waits until that member's
 * info has loaded. It then checks the contact button and the dialog it raises. Next it finds the
 * goods list in the SpokesmanFragment whose "index" argument is "1". Tapping a goods row must
 * start DaiyanInviteActivity with type 1 and endorsId "2", so the profile's record is what gets
 * passed on to the buy page.
 */
package uni.star.simple.ui.activity.daiyan;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uni.star.simple.R;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another endorser's profile: their WeChat id to copy, and their endorsed goods, each leading to
 * the buy page through that endorser's record.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokesmanTest {

    /**
     * Starts the backend once, before the test runs.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void anotherEndorsersProfileGivesTheirWechatAndSellsTheirGoods() {
        Api.login("13913000007");
        // The id goes in as a String extra. The profile shown is this member's, not the logged-in
        // member's.
        Intent open = new Intent().putExtra("memberId", "10001");
        SpokesmanActivity profile = Robolectric.buildActivity(SpokesmanActivity.class, open).setup().get();
        // Nothing is read until the member info has come back from the backend.
        Wait.ticking(() -> profile.getMemberInfo() != null);
        assertEquals("联系代言人", text(profile.findViewById(R.id.serviceTv)));
        // The click raises a dialog at once. ShadowDialog.getLatestDialog returns the most
        // recently shown dialog, whose contentTv carries the id to copy.
        profile.findViewById(R.id.serviceTv).performClick();
        Dialog wechat = ShadowDialog.getLatestDialog();
        assertEquals("xb_daren", text(wechat.findViewById(R.id.contentTv)));

        // More than one SpokesmanFragment page can be attached; the one with argument "index"
        // equal to "1" holds the endorsed goods. findFirst().get() throws if no such page is
        // attached, so the test fails here.
        SpokesmanFragment endorsing = (SpokesmanFragment) profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpokesmanFragment && "1".equals(f.getArguments().getString("index"))).findFirst().get();
        RecyclerView goods = endorsing.requireView().findViewById(R.id.recyclerview);
        // The goods load after the page is built, so the first row is awaited until it is bound.
        Wait.ticking(() -> goods.findViewHolderForAdapterPosition(0) != null);
        assertEquals("立即购买", text(goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actionBtn)));
        // The whole row is clicked, not its actionBtn. The next started Intent is then read back
        // from the activity's shadow.
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(DaiyanInviteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        // endorsId is a String extra.
        assertEquals("2", next.getStringExtra("endorsId"));
    }

    /**
     * Takes Object so any findViewById result can be passed in. It throws ClassCastException if
     * the view is not a TextView.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
