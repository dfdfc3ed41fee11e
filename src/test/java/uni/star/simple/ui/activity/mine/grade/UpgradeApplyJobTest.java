/*
 * Drives the operation-centre application end to end against the test backend. The upgrade
 * screen's second button starts the apply screen. The form is filled and submitted, and the result
 * screen is built from the intent the apply screen recorded. A fresh upgrade screen then reads the
 * pending state back from the backend. Each test logs in its own member, and the screens are
 * created with Robolectric and driven by direct clicks and setText calls. Wait.until polls for
 * anything that appears only after a backend response.
 */
package uni.star.simple.ui.activity.mine.grade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uni.star.simple.R;
import uni.star.simple.testing.Album;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.ui.activity.mine.upgrade.UserUpgradeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member applies to run an operation centre (area, details, licence) and lands on the
 * application's result, which waits for audit; the upgrade screen then shows the audit instead of
 * the upgrade button.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeApplyJobTest {
    /** The app reads the backend setting when it starts, so the backend comes first. */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void anApplicationEndsOnItsResultAwaitingAudit() throws Exception {
        Api.login("13917000501");
        // setup() takes the activity through create, start and resume. The operation-centre button
        // becomes visible only once the screen has loaded, so it is polled before the click.
        UpgradeMemberActivity upgrade = Robolectric.buildActivity(UpgradeMemberActivity.class).setup().get();
        TextView operationCentre = upgrade.findViewById(R.id.upgradeBrn2);
        Wait.until(() -> operationCentre.getVisibility() == View.VISIBLE);
        operationCentre.performClick();
        // Robolectric records started activities instead of launching them. The test pops the
        // recorded intent and builds the next screen from it, so the apply screen gets exactly the
        // extras the upgrade screen put in, here "temp" set to 2.
        Intent next = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("temp", 0));

        ApplyUpgradeActivity apply = Robolectric.buildActivity(ApplyUpgradeActivity.class, next).setup().get();
        assertEquals("申请运营中心", ((TextView) apply.findViewById(R.id.titleTv)).getText().toString());
        apply.findViewById(R.id.selectAreaTv).performClick();
        // The area dialog's confirm button exists only after its data has loaded. Confirming
        // without scrolling accepts the province and city shown first, which the next assertion
        // reads back into the form.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sureTv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        assertEquals("广东省 广州市", ((TextView) apply.findViewById(R.id.selectAreaTv)).getText().toString());
        type(apply, R.id.nameEd, "张三");
        type(apply, R.id.phoneEd, "13917000501");
        type(apply, R.id.industryEd, "零售");
        type(apply, R.id.creditEd, "91440101MA5TEST17");
        type(apply, R.id.licenseEd, "广州市天河区");
        // Album.pick supplies the licence photo to the list with this id. Without it the submit is
        // refused, as the second test shows.
        assertEquals(1001, Album.pick(apply, R.id.recyclerview));

        // The apply screen finishes only after the submit succeeds, so waiting on isFinishing
        // holds the test until the backend has answered.
        apply.findViewById(R.id.nextTv).performClick();
        Wait.until(apply::isFinishing);
        Intent result = shadowOf(apply).getNextStartedActivity();
        assertEquals(ApplyResultActivity.class.getName(), result.getComponent().getClassName());
        ApplyResultActivity shown = Robolectric.buildActivity(ApplyResultActivity.class, result).setup().get();
        TextView status = shown.findViewById(R.id.statusTv);
        // The result screen fills its status from a later load, so the status is polled. The area
        // and name fields echo what the form sent.
        Wait.until(() -> "审核中".equals(status.getText().toString()));
        assertEquals("广东省 广州市", ((TextView) shown.findViewById(R.id.selectAreaTv)).getText().toString());
        assertEquals("张三", ((TextView) shown.findViewById(R.id.nameEd)).getText().toString());

        // A second, newly built upgrade screen shows that the pending state comes from the backend
        // rather than from the first screen. Its button now opens the result screen instead of the
        // apply screen.
        UpgradeMemberActivity again = Robolectric.buildActivity(UpgradeMemberActivity.class).setup().get();
        TextView pending = again.findViewById(R.id.upgradeBrn2);
        Wait.until(() -> "审核中，点击查看".equals(pending.getText().toString()));
        pending.performClick();
        assertEquals(ApplyResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anApplicationWithoutALicencePhotoIsNotSent() {
        // This member fills only the name. The screen refuses the submit with the licence-photo
        // toast and stays open, showing the application was not sent.
        Api.login("13917000502");
        ApplyUpgradeActivity apply = Robolectric.buildActivity(ApplyUpgradeActivity.class).setup().get();
        type(apply, R.id.nameEd, "李四");
        apply.findViewById(R.id.nextTv).performClick();
        assertEquals("请选择营业执照", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aNewMemberIsShownTheTasksToTheNextLevel() {
        Api.login("13917000503");
        // For a member with no upgrades, the task list is polled until the adapter holds three
        // tasks. The next-level title is shown, and the benefit list stays hidden.
        UserUpgradeActivity tasks = Robolectric.buildActivity(UserUpgradeActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("升级‘星推官’享更多权益", ((TextView) tasks.findViewById(R.id.levelNameTv)).getText().toString());
        assertEquals(View.GONE, tasks.findViewById(R.id.equityListView).getVisibility());
    }

    /**
     * Sets the text directly without key events. This throws ClassCastException if the id is not
     * an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

}
