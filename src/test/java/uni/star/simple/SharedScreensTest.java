/*
 * Builds WebActivity, MultiPreviewActivity and a TipDialog directly under Robolectric, with their
 * inputs passed as intent extras or constructor arguments. Each test checks what the screen shows
 * and what a click does.
 */
package uni.star.simple;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import uni.star.simple.dialog.TipDialog;
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The web page, the picture preview and the tip dialog that many screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
    @Test
    public void theWebPageShowsItsTitle() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("title", "用户协议").putExtra("url", "https://web.example/page/user.html")).setup().get();
        // The title extra alone sets the title text.
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void thePreviewCountsThePicturesAndATapCloses() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("https://img.shop.example/1.jpg", "https://img.shop.example/2.jpg", "https://img.shop.example/3.jpg"));
        MultiPreviewActivity preview = Robolectric.buildActivity(MultiPreviewActivity.class,
                new Intent().putStringArrayListExtra("imageUrls", urls).putExtra("position", 1)).setup().get();
        TextView count = preview.findViewById(R.id.numTv);
        assertEquals("2/3", count.getText().toString());
        ViewPager pager = preview.findViewById(R.id.vp_pager);
        // Paging without animation updates the counter at once: index 2 gives 3/3.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", count.getText().toString());
        // A tap on a page finishes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theTipDialogRunsTheChosenSide() {
        // Any activity can host the dialog; this WebActivity is built without extras.
        WebActivity host = Robolectric.buildActivity(WebActivity.class).setup().get();
        boolean[] ran = new boolean[2];
        // The lambdas return null to satisfy the Kotlin function type. A click on rightTv must run
        // only the second one.
        new TipDialog(host, "提示", "确定吗?", "取消", "确定", () -> { ran[0] = true; return null; }, () -> { ran[1] = true; return null; }).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        assertFalse(ran[0]);
        assertTrue(ran[1]);
    }
}
