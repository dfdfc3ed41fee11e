/*
 * Runs the address screens as one member against the test backend. The first test walks one
 * address list through its life: an empty list, an address added through CreateAddrActivity with
 * fill, an edit of its name, a second address, that one made the default and moved to the top, the
 * other deleted, and finally a list started with selectAddr returning the picked address as its
 * result. Every read goes to the list through list(), and each form is built from the Intent the
 * list started. The second test checks that the form refuses an empty name and a short phone
 * number and saves nothing.
 */
package uni.star.simple.ui.activity.mine.addr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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
import uni.star.simple.dialog.AreaSelectDialog;
import uni.star.simple.net.bean.AddressBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Lists.row;

/**
 * Shipping addresses. A new address is made with the area picker, listed, edited, made the
 * default, deleted, and one is picked back for an order (the "selectAddr" start).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class, before any screen is built, so every request has a backend
        // to reach.
        TestBackend.start();
    }

    /**
     * Reads a TextView's text under root as a String; an id that names another view type fails the
     * cast.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looked up on each call, so every check reads the screen's current list.
     */
    private static RecyclerView list(AddrActivity screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    /** Fills the form the way a person does: name, phone, the first area of the picker, street. */
    private static CreateAddrActivity fill(Intent start, String name, String street) {
        // Building from the given Intent lets the same helper serve both the add button and the
        // list's edit.
        CreateAddrActivity form = Robolectric.buildActivity(CreateAddrActivity.class, start).setup().get();
        ((EditText) form.findViewById(R.id.nameEd)).setText(name);
        ((EditText) form.findViewById(R.id.phoneEt)).setText("13910009999");
        // Opening the province field shows AreaSelectDialog; sure is tapped as soon as it is the
        // latest dialog, so the picker's initial choice is taken, which the test then reads as the
        // first area.
        form.findViewById(R.id.provinceTv).performClick();
        Wait.ticking(() -> ShadowDialog.getLatestDialog() instanceof AreaSelectDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        ((EditText) form.findViewById(R.id.addressEd)).setText(street);
        return form;
    }

    @Test
    public void anAddressIsMadeListedEditedMadeDefaultDeletedAndPickedForAnOrder() throws Exception {
        Api.login("13910000001");
        AddrActivity screen = Robolectric.buildActivity(AddrActivity.class).setup().get();
        // A fresh member has no addresses, so the empty layout is awaited before anything is
        // added.
        Wait.ticking(() -> screen.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.nextTv).performClick();
        CreateAddrActivity form = fill(shadowOf(screen).getNextStartedActivity(), "李四", "长安街1号");
        assertEquals("北京市 北京市 东城区", text(form.getWindow().getDecorView(), R.id.provinceTv));
        form.findViewById(R.id.nextTv).performClick();
        // Saving finishes the form; the list must then hold exactly the new address.
        Wait.ticking(form::isFinishing);
        Wait.ticking(() -> list(screen).getAdapter().getItemCount() == 1);
        View first = row(list(screen), 0);
        assertEquals("李四", text(first, R.id.addressNameTv));
        assertEquals("北京市 北京市 东城区长安街1号", text(first, R.id.addressTv));
        // The only address is marked as default without being made so by hand.
        assertEquals(View.VISIBLE, first.findViewById(R.id.isDefaultTv).getVisibility());

        // Edit starts the form with this address, which shows the edit title and the saved name.
        first.findViewById(R.id.editTv).performClick();
        CreateAddrActivity edit = Robolectric.buildActivity(CreateAddrActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("编辑地址", text(edit.getWindow().getDecorView(), R.id.titleTv));
        assertEquals("李四", text(edit.getWindow().getDecorView(), R.id.nameEd));
        ((EditText) edit.findViewById(R.id.nameEd)).setText("李四四");
        edit.findViewById(R.id.nextTv).performClick();
        Wait.ticking(edit::isFinishing);
        // The renamed address is awaited in the list, showing the list reloads after the form
        // finishes.
        Wait.ticking(() -> "李四四".equals(text(row(list(screen), 0), R.id.addressNameTv)));

        // Lets 600 ms pass since the earlier tap on nextTv, the same gap the other tests leave
        // before tapping a button again.
        Thread.sleep(600);
        screen.findViewById(R.id.nextTv).performClick();
        CreateAddrActivity second = fill(shadowOf(screen).getNextStartedActivity(), "王五", "人民路8号");
        second.findViewById(R.id.nextTv).performClick();
        Wait.ticking(second::isFinishing);
        Wait.ticking(() -> list(screen).getAdapter().getItemCount() == 2);
        // After the second address is added, the edited one stays first.
        assertEquals("李四四", text(row(list(screen), 0), R.id.addressNameTv));

        // The screen is refreshed before a row button is tapped, so the tap reaches rows bound to
        // the current list.
        Wait.refreshed(screen.getWindow().getDecorView());
        // Making the second address the default moves it to the top, and the backend's default
        // address agrees.
        row(list(screen), 1).findViewById(R.id.defaultTv).performClick();
        Wait.ticking(() -> "王五".equals(text(row(list(screen), 0), R.id.addressNameTv)));
        assertEquals("王五", Api.data(Api.api().getDefaultAddress()).getAddressRealname());

        Wait.refreshed(screen.getWindow().getDecorView());
        // Delete asks for confirmation; rightTv confirms, leaving one address.
        row(list(screen), 1).findViewById(R.id.deleteTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        Wait.ticking(() -> list(screen).getAdapter().getItemCount() == 1);

        // Started with selectAddr true, the list picks instead of managing: tapping a row finishes
        // with RESULT_OK and the address as the Serializable extra address.
        AddrActivity pick = Robolectric.buildActivity(AddrActivity.class,
                new Intent().putExtra("selectAddr", true)).setup().get();
        Wait.ticking(() -> list(pick).getAdapter().getItemCount() == 1);
        row(list(pick), 0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(pick).getResultIntent().getSerializableExtra("address");
        assertEquals("王五", picked.getAddressRealname());
    }

    @Test
    public void aFormWithAnEmptyNameOrAWrongPhoneIsNotSaved() throws Exception {
        Api.login("13910000002");
        CreateAddrActivity form = Robolectric.buildActivity(CreateAddrActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.phoneEt)).setText("13910009999");
        // With no name the form stops at the name toast before any other check.
        form.findViewById(R.id.nextTv).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.nameEd)).setText("赵六");
        ((EditText) form.findViewById(R.id.phoneEt)).setText("1391000");
        Thread.sleep(600);
        // A seven-digit phone is refused; the form stays open and the backend has no default
        // address, so nothing was saved.
        form.findViewById(R.id.nextTv).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing() && Api.data(Api.api().getDefaultAddress()) == null);
    }
}
