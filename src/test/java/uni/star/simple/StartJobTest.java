/*
 * Drives the app's start path under Robolectric against TestBackend, setting the isAgree
 * preference per test. The launcher's tran4 image starts MainActivity with position 3 and
 * finishes. Without consent, MainActivity shows that tab plus the AgreementDialog, whose right
 * button stores consent and whose left one finishes the activity. With consent and storage
 * permissions granted, the UpdateDialog downloads a newer package into the download cache and
 * starts an ACTION_VIEW intent through the app's FileProvider. A logged-in start shows an
 * ExchangeDialog that leads to TaskCenterActivity.
 */
package uni.star.simple;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.jallelin.common.util.PreferenceStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import uni.star.simple.dialog.AgreementDialog;
import uni.star.simple.dialog.ExchangeDialog;
import uni.star.simple.dialog.UpdateDialog;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity;
import uni.star.simple.ui.fragment.MineFragment;
import uni.star.simple.util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher opens the main screen at the tapped tab behind the consent gate; the update
 * check downloads a newer package for the installer; a logged-in start shows the reward dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class; every test's startup requests are answered by it.
        TestBackend.start();
    }

    /** The screens' requests end with the test (see Wait.quiet). */
    @After
    public void quiet() {
        Wait.quiet();
    }

    @Test
    public void theTappedImageOpensItsTabBehindTheConsentGate() {
        // Consent is cleared first so that the agreement dialog appears over the chosen tab.
        PreferenceStore.INSTANCE.putBoolean("isAgree", false);
        TransitionActivity launcher = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        launcher.findViewById(R.id.tran4).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The click on tran4 gives position 3, which MainActivity then uses to pick the shown tab.
        assertEquals(3, next.getIntExtra("position", -1));
        assertTrue(launcher.isFinishing());

        // The launcher's intent is reused as MainActivity's own, so the position extra carries
        // over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The test relies on each tab fragment being tagged with its index, so tag
        // EasyNavigationBar:3 is the tab that position 3 selects.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("EasyNavigationBar:3");
        assertTrue(shown instanceof MineFragment && shown.isVisible());
        Dialog consent = Wait.dialog(AgreementDialog.class);
        assertEquals(main.getString(R.string.agreement_title), ((TextView) consent.findViewById(R.id.titleTv)).getText().toString());

        // The right button stores consent and keeps the activity open. The next test shows the
        // left button finishing it with consent still false.
        consent.findViewById(R.id.rightTv).performClick();
        assertTrue(PreferenceStore.INSTANCE.getBoolean("isAgree"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        PreferenceStore.INSTANCE.putBoolean("isAgree", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.dialog(AgreementDialog.class).findViewById(R.id.leftTv).performClick();
        assertTrue(main.isFinishing());
        assertFalse(PreferenceStore.INSTANCE.getBoolean("isAgree"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        PreferenceStore.INSTANCE.putBoolean("isAgree", true);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the download runs without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An installer activity is registered for content URIs of the APK MIME type, so the
        // install intent has an activity to resolve to.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addDataScheme("content");
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apks);
        // Lets the app start an install intent directly, without first being sent to the
        // install-permission setting.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog update = Wait.dialog(UpdateDialog.class);
        // The version name shown comes from TestBackend's update answer.
        assertEquals("v2.3.0", ((TextView) update.findViewById(R.id.versionNameTv)).getText().toString());
        update.findViewById(R.id.upgradeBtn).performClick();
        // The button text changes once the download has finished. Wait.until polls for it because
        // the download runs in the background.
        Wait.until(() -> "点击安装".contentEquals(((TextView) update.findViewById(R.id.upgradeBtn)).getText()));

        // The file name is built from the version and placed in the download cache directory that
        // FileUtils reports.
        File apk = new File(FileUtils.Companion.getInstance().getCacheDownLoderDir(), "app-2.3.0.apk");
        assertTrue(apk.length() > 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data URI's authority shows the package is handed over through the app's FileProvider
        // as a content URI.
        assertEquals("uni.star.simple.fileprovider", started.getData().getAuthority());
    }

    @Test
    public void aFirstLoginShowsTheRewardDialogThatLeadsToTheTaskCentre() {
        PreferenceStore.INSTANCE.putBoolean("isAgree", true);
        // A login is stored before MainActivity starts, so its startup requests run for that
        // account.
        Api.login("13920000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.dialog(ExchangeDialog.class).findViewById(R.id.exChangeTv).performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
