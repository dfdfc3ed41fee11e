/*
 * Walks the member's settings screens under Robolectric against one shared backend. Robolectric
 * records activity starts without launching them, so each test builds the next screen itself from
 * the intent the previous screen recorded. The backend is also read directly to check what the
 * screens caused: objects stored in the bucket and the last SMS code sent to a phone. Each test
 * logs in its own phone number. The helpers pickPictures() and picture() feed files to screens
 * that open the photo album, and confirm() runs the send-code-then-bind step of the phone screens.
 */
package uni.star.simple.ui.activity.mine.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.ShopBackend;
import uni.star.simple.R;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;
import uni.star.simple.util.OssConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Mine tab's settings the member changes the profile, logs out, sends feedback with
 * pictures, changes the bound phone and deletes the account; WeChat binding answers cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Set once in backend() before any test, then read by the tests and by confirm() for stored
     * objects and SMS codes.
     */
    private static ShopBackend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void theMemberChangesNicknameGenderAndAvatar() throws IOException {
        Api.login("13980001001");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.personal).performClick();
        // The click only records an intent; building PersonalActivity from that intent gives it
        // the same extras the real start would.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The profile loads asynchronously, and text on the screen is only valid once
        // getUserBean() is set.
        Wait.until(() -> personal.getUserBean() != null);
        // The masked form keeps the first three and last four digits: 13980001001 becomes
        // 139****1001.
        assertEquals("139****1001", text(personal, R.id.phoneTv));

        personal.findViewById(R.id.nicknameLayout).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.contentTv)).setText("改名的星宝");
        // rightTv saves the dialog's text; the wait below covers the round trip to the backend.
        nickname.findViewById(R.id.rightTv).performClick();
        Wait.until(() -> "改名的星宝".equals(text(personal, R.id.nicknameTv)));

        // The seeded gender is read first, so the change that follows is visible.
        assertEquals("女", text(personal, R.id.sexTv));
        personal.findViewById(R.id.sexLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick(); // the wheel starts at 男
        Wait.until(() -> "男".equals(text(personal, R.id.sexTv)));

        personal.findViewById(R.id.avatarLayout).performClick();
        // Written to the activity's cache directory with content unique to the name, so the stored
        // bytes can be compared exactly.
        File picture = picture(personal, "avatar8.jpg");
        // This clicks nothing itself; it answers the album start that the avatar click recorded.
        pickPictures(personal, picture);
        Wait.until(() -> String.valueOf(personal.getUserBean().getMemberAvatar()).endsWith("/avatar8.jpg"));
        // The object key is the configured base path followed by the file name, so for avatar8.jpg
        // the key is getBasePath() + "avatar8.jpg".
        String key = OssConfig.INSTANCE.getBasePath() + "avatar8.jpg";
        // The avatar URL is the bucket's address followed by that key.
        assertEquals("https://demo-bucket.example/" + key, personal.getUserBean().getMemberAvatar());
        // The upload must have stored exactly the bytes that picture() wrote.
        assertArrayEquals(bytes(picture), backend.storedObject("demo-bucket", key));
    }

    @Test
    public void anEmptyNicknameIsNotSaved() {
        Api.login("13980001002");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Wait.until(() -> personal.getUserBean() != null);
        // Read before editing, so the check below can prove the empty name was never saved.
        String before = text(personal, R.id.nicknameTv);
        personal.findViewById(R.id.nicknameLayout).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.contentTv)).setText("");
        nickname.findViewById(R.id.rightTv).performClick();
        // Empty input is rejected with a toast while the dialog stays open, and the backend
        // nickname is unchanged.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(nickname.isShowing());
        assertEquals(before, Api.data(Api.api().getMember()).getMemberNickname());
    }

    @Test
    public void logOutEndsTheLogin() {
        Api.login("13980001003");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.loginOut).performClick();
        // rightTv accepts the logout question; settings then finishes once the logout completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        Wait.until(settings::isFinishing);
        assertFalse(LoginManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void feedbackGoesWithItsPictures() throws IOException {
        Api.login("13980001004");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.contact)).setText("王先生");
        ((EditText) feedback.findViewById(R.id.phone)).setText("13980001004");
        ((EditText) feedback.findViewById(R.id.content)).setText("订单页打不开");
        RecyclerView grid = feedback.findViewById(R.id.recyclerview);
        // Position 0 of the picture grid holds the add-image button that opens the album.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_image).performClick();
        File first = picture(feedback, "feedback8a.jpg");
        File second = picture(feedback, "feedback8b.jpg");
        pickPictures(feedback, first, second);
        // Two picked pictures plus the cell that was already there make three children.
        Wait.until(() -> grid.getChildCount() == 3);
        feedback.findViewById(R.id.nextTv).performClick();
        // Sending the feedback finishes the screen, and the toast it leaves is checked next.
        Wait.until(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Each picture is uploaded under the base path with its own file name, and its bytes must
        // match the file exactly.
        assertArrayEquals(bytes(first), backend.storedObject("demo-bucket", OssConfig.INSTANCE.getBasePath() + "feedback8a.jpg"));
        assertArrayEquals(bytes(second), backend.storedObject("demo-bucket", OssConfig.INSTANCE.getBasePath() + "feedback8b.jpg"));
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldOneIsConfirmed() {
        Api.login("13980001007");
        // The member is passed as the userBean extra, which SettingsActivity forwards to the
        // safety screen that shows the masked phone.
        Intent fromMine = new Intent().putExtra("userBean", Api.data(Api.api().getMember()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromMine).setup().get();
        settings.findViewById(R.id.safe).performClick();
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("139****1007", text(safe, R.id.phoneNum));
        safe.findViewById(R.id.bindPhone).performClick();
        // The first confirm() proves the old number; the intent it returns opens the screen where
        // the new number is bound.
        VerificationPhoneActivity old = Robolectric.buildActivity(VerificationPhoneActivity.class,
                shadowOf(safe).getNextStartedActivity()).setup().get();
        Activity exchange = Robolectric.buildActivity(ExChangeBindPhoneActivity.class,
                confirm(old, "13980001007")).setup().get();
        // The new number goes through the same send-code-then-bind steps; its returned intent is
        // not used.
        confirm(exchange, "13980001008");
        assertTrue(exchange.isFinishing());
        // The backend must now hold the new number as the member's mobile.
        assertEquals("13980001008", Api.data(Api.api().getMember()).getMemberMobile());
    }

    @Test
    public void aMemberSignedUpThroughWechatWithoutAPhoneSeesItUnboundInAccountAndSafety() {
        // Seed member 10007 signed up through WeChat and never bound a phone.
        LoginManager.INSTANCE.saveLoginInfo(Api.data(Api.api().threeLogin(
                "wx_unionid_10007", "wx", null, null, "", "微信用户", "APP", null)));
        // Same userBean hand-off as the phone-change test, but this member has no bound phone.
        Intent fromMine = new Intent().putExtra("userBean", Api.data(Api.api().getMember()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromMine).setup().get();
        settings.findViewById(R.id.safe).performClick();
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // With no phone bound, the safety screen shows the unbound label instead of a masked
        // number.
        assertEquals("未绑定", text(safe, R.id.phoneNum));
    }

    /** Types the number, asks for the code, types the code the phone got and confirms. */
    private static Intent confirm(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phoneNum)).setText(phone);
        // Waits for the backend to record a code for this number, then types exactly that code.
        screen.findViewById(R.id.sendCodeTv).performClick();
        Wait.until(() -> backend.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.code)).setText(backend.lastSmsCode(phone));
        screen.findViewById(R.id.bindTv).performClick();
        // A successful bind finishes the screen; the intent it started, if any, is returned to
        // open the next step.
        Wait.until(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void deletingTheAccountLogsOutAndClosesSettings() {
        Api.login("13980001005");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.safe).performClick();
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        safe.findViewById(R.id.cancellation).performClick();
        // Accepting the dialog must finish both the safety screen and the settings screen beneath
        // it, and end the login.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        Wait.until(() -> safe.isFinishing() && settings.isFinishing());
        assertFalse(LoginManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void aCancelledWechatSignInLeavesWechatUnbound() {
        Api.login("13980001006");
        BindThreeActivity bind = Robolectric.buildActivity(BindThreeActivity.class).setup().get();
        // The screen shows the unbound label only after the member's binding state has loaded.
        Wait.until(() -> "未绑定".equals(text(bind, R.id.isBind)));
        bind.findViewById(R.id.bindWxLayout).performClick();
        assertEquals("已取消微信授权", ShadowToast.getTextOfLatestToast());
        // After the cancelled authorisation the screen's bound flag stays false.
        assertFalse(bind.getBound());
    }

    private static String text(Activity activity, int id) {
        // Reads the view's current text as a String; the id must be a TextView on that screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The album the screen opened hands back these pictures, as the picker does. */
    private static void pickPictures(Activity activity, File... pictures) {
        // Takes the start recorded by the screen's album request and fails unless it targets
        // EasyPhotosActivity.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<Photo> photos = new ArrayList<>();
        // Each file becomes a Photo with its name, file Uri, path, size and an image/jpeg type.
        for (File f : pictures) photos.add(new Photo(f.getName(), Uri.fromFile(f), f.getPath(), f.length(), "image/jpeg"));
        // The result is delivered to the screen with RESULT_OK under the request that started the
        // album.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
    }

    private static File picture(Activity activity, String name) throws IOException {
        File f = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is "picture " plus the file name, so no two test pictures have the same
            // bytes.
            out.write(("picture " + name).getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    private static byte[] bytes(File f) throws IOException {
        // Reads the whole file, for comparison with what the backend stored.
        return java.nio.file.Files.readAllBytes(f.toPath());
    }
}
