package uni.star.simple.douyinapi;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Observer;

import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Douyin hands its authorisation reply to DouYinEntryActivity, which posts the granted code
 * on bus_key_douyin_auth; a cancelled reply posts nothing and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class DouYinEntryJobTest {

    private final List<String> posted = new ArrayList<>();
    private final Observer<String> listener = posted::add;

    @Test
    public void aGrantedAuthorisationPostsItsCode() {
        LiveEventBus.get("bus_key_douyin_auth", String.class).observeForever(listener);
        try {
            DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).setup().get();
            // The stand-in SDK reads every intent as a cancelled reply: nothing is posted yet.
            assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            assertTrue(posted.isEmpty());

            Authorization.Response granted = new Authorization.Response();
            granted.authCode = "dy-code-14";
            entry.onResp(granted);
            Wait.until(() -> !posted.isEmpty());
            assertEquals("dy-code-14", posted.get(0));
        } finally {
            LiveEventBus.get("bus_key_douyin_auth", String.class).removeObserver(listener);
        }
    }
}
