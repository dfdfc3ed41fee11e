/*
 * Checks the invite screen for a logged-in member against that member's record as the backend
 * returns it. Before each test, member() logs in and stores the record in a static field, which
 * both tests and the open helper read. open waits until the screen shows the member code and both
 * posters. The poster test then scans the dialog's QR bitmap with ZXing and compares it, and the
 * copied text, with the link built from the member code.
 */
package uni.star.simple.ui.activity.mine.invitation;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.net.bean.UserBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The invite screen shows the member's code and posters; the poster dialog's QR code and
 * copied link carry the member's invite link.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationJobTest {
    /** The app reads the backend setting when it starts, so the backend comes first. */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Set in member() before every test, so expected values always match what the backend holds
     * for the logged-in phone.
     */
    private static UserBean me;

    @Before
    public void member() {
        Api.login("13917000201");
        // Api.data unwraps the member response so the tests compare against the code the backend
        // issues, not a hard-coded one.
        me = Api.data(Api.api().getMember());
    }

    @Test
    public void thePosterCarriesTheInviteLinkAndCopiesIt() throws Exception {
        InvitationActivity invite = open();
        invite.findViewById(R.id.share).performClick();
        // The poster dialog is polled until it exists and contains the QR view, because the QR
        // image is only present once the dialog is built.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qrcode) != null);
        Dialog poster = ShadowDialog.getLatestDialog();

        // Both the QR code and the copied text must carry exactly this string, which is the share
        // page with the member code as its regcode parameter.
        String link = "https://share.example/H5/index.html#/pages/share/javaLogin?regcode=" + me.getMemberCode();
        assertEquals("邀请码：" + me.getMemberCode(), ((TextView) poster.findViewById(R.id.invitationCodeTv)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // getPixels copies ARGB ints row by row, with the stride equal to the width.
        // RGBLuminanceSource turns them into grey levels, HybridBinarizer thresholds them, and
        // QRCodeReader decodes the result. An unreadable code throws, so the test fails rather
        // than comparing.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(link, scanned);

        // The button with id qq_share is checked here by its observable effect: a success toast
        // and a clipboard entry.
        poster.findViewById(R.id.qq_share).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // endsWith is used because the copied text has other words before the link label. Only its
        // tail must equal the label plus the link.
        assertTrue(clipboard(invite).endsWith("链接：" + link));
    }

    @Test
    public void copyPutsTheInviteCodeOnTheClipboard() {
        InvitationActivity invite = open();
        invite.findViewById(R.id.copy).performClick();
        // The toast is polled, and afterwards the clipboard holds the bare member code with no
        // label.
        Wait.until(() -> "已复制到粘贴板".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me.getMemberCode(), clipboard(invite));
    }

    private static InvitationActivity open() {
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView code = invite.findViewById(R.id.command);
        ViewPager posters = invite.findViewById(R.id.viewpager);
        // Waiting for both the code text and the two posters means the clicks in the tests act on
        // a fully loaded screen.
        Wait.until(() -> code.getText().toString().equals(me.getMemberCode())
                && posters.getAdapter() != null && posters.getAdapter().getCount() == 2);
        return invite;
    }

    private static String clipboard(Context c) {
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when nothing was copied, so an empty clipboard ends the test
        // with a NullPointerException rather than an assertion message.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
