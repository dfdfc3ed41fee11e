package uni.star.simple;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jallelin.common.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import uni.star.simple.dialog.CopyContentDialog;
import uni.star.simple.dialog.ProductShareDialog;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity;
import uni.star.simple.ui.activity.home.search.SearchResultActivity;
import uni.star.simple.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A copied product command, copied plain text, a link into the app (at start or while it
 * runs) and a native:// page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardJobTest {
    @BeforeClass
    public static void backend() {
        // Started once for the whole class; the screens' requests in these tests go to it.
        TestBackend.start();
    }

    @Before
    public void consented() {
        // Without isAgree, MainActivity first opens the agreement dialog (see StartJobTest), so
        // every test starts with consent already given.
        PreferenceStore.INSTANCE.putBoolean("isAgree", true);
    }

    private static void copy(String text) {
        // The text is placed on the application's clipboard before MainActivity is built, as both
        // clipboard tests do.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }


    /** The screens' requests end with the test (see Wait.quiet). */
    @After
    public void quiet() {
        Wait.quiet();
    }

    @Test
    public void aCopiedProductCommandOffersTheProduct() {
        Api.login("13920000101");
        copy("8.9 复制打开抖音，看看【东北五常大米 5kg】XB01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wait.dialog waits until a dialog of that class is shown, since the offer appears only
        // after startup work has finished.
        Dialog offer = Wait.dialog(ProductShareDialog.class);
        assertTrue(((TextView) offer.findViewById(R.id.contentTv)).getText().toString().contains("东北五常大米"));
        offer.findViewById(R.id.submitBtn).performClick();
        // The intent started by the submit click carries the product id the backend matched to the
        // command.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3580000000001", next.getStringExtra("productId"));
    }

    @Test
    public void copiedPlainTextOffersASearchForIt() {
        Api.login("13920000102");
        copy("保温杯");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.dialog(CopyContentDialog.class).findViewById(R.id.submitBtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("保温杯", next.getStringExtra("keyword"));
    }

    @Test
    public void aLinkIntoTheAppOpensTheProduct() {
        // The link is the launch intent itself. Its productId query value becomes the productId
        // extra, with no clipboard text involved.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("unistarsimple://open?productId=3580000000002&type=1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3580000000002", next.getStringExtra("productId"));
    }

    @Test
    public void aLinkHandedToTheRunningAppOpensTheProduct() {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent hands the link to an already created activity, which is the path taken when
        // the app is running.
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("unistarsimple://open?productId=3580000000003&type=1")));
        Intent next = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(TiktokProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3580000000003", next.getStringExtra("productId"));
    }

    @Test
    public void aNativeLinkOpensThatScreenWithItsExtras() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host part names the activity class, and the percent-encoded query values are decoded
        // into string extras.
        AppUtils.INSTANCE.openNativePage(main, "native://uni.star.simple.WebActivity?title=%E5%B8%AE%E5%8A%A9&url=https%3A%2F%2Fh5.shop.example%2Fhelp");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("帮助", next.getStringExtra("title"));
        assertEquals("https://h5.shop.example/help", next.getStringExtra("url"));
    }
}
