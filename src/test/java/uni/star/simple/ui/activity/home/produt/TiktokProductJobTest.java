/*
 * Opens a Douyin product detail screen for a fixed product id through the open helper, which logs
 * in, builds the activity and returns once the product has loaded, then drives its buttons. One
 * test reads the loaded fields, the share dialog's copy action with the clipboard it fills, and
 * the upgrade link; the other checks that buying without the Douyin app only shows a toast and
 * starts nothing.
 */
package uni.star.simple.ui.activity.home.produt;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.dialog.ProductShareDialog2;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Douyin product opened from a list shows its details; sharing it opens the poster dialog,
 * which copies the product's Douyin command; the member upsell leads to the upgrade screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TiktokProductJobTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(TiktokProductDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each caller passes its own phone number; the screen is returned only after getProduct is
     * non-null, so callers see loaded data.
     */
    private static TiktokProductDetailActivity open(String phone) {
        Api.login(phone);
        Intent start = new Intent().putExtra("productId", "3580000000001").putExtra("source", "1");
        TiktokProductDetailActivity screen = Robolectric.buildActivity(TiktokProductDetailActivity.class, start).setup().get();
        Wait.until(() -> screen.getProduct() != null);
        return screen;
    }

    @Test
    public void theProductShowsAndItsDouyinCommandIsCopied() {
        TiktokProductDetailActivity screen = open("13910000101");
        assertEquals("星选好物店", text(screen, R.id.storeName));
        assertEquals("59.9", text(screen, R.id.price));
        assertEquals("总销量：8200", text(screen, R.id.salesVolumeTv));
        assertEquals("1/3", text(screen, R.id.num));

        screen.findViewById(R.id.share).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ProductShareDialog2);
        ProductShareDialog2 share = (ProductShareDialog2) ShadowDialog.getLatestDialog();
        assertEquals("东北五常大米 5kg", ((TextView) share.findViewById(R.id.title)).getText().toString());
        // The qq_share button is the one that copies here; the copied text joins a prefix, the
        // product title in brackets and a trailing code.
        share.findViewById(R.id.qq_share).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8.9 复制打开抖音，看看【东北五常大米 5kg】XB01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The member upsell is checked by the class name of the started intent's component.
        screen.findViewById(R.id.openVip).performClick();
        assertEquals(MemberUpgradeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingWithoutTheDouyinAppSaysSoAndOpensNothing() {
        TiktokProductDetailActivity screen = open("13910000102");
        screen.findViewById(R.id.buyLayout).performClick();
        // The missing-app toast is checked only after getToCommand turns non-null, which the buy
        // click brings about.
        Wait.until(() -> screen.getToCommand() != null);
        assertEquals("未安装抖音APP", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
