package uni.star.simple.testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jallelin.common.retrofit.net.RetrofitClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: requests finish on Rx's io thread and report back
 * on the main thread.
 */
public final class Wait {
    public interface Condition {
        boolean holds();
    }

    public static void until(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper with the clock moving on 50 ms a turn (animations and timers run on it) until the condition holds. */
    public static void ticking(Condition condition) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.holds();
        });
    }

    /** Lays the screen out at phone size (1080 × 1920) each turn of {@link #ticking} until the condition holds. */
    public static void laidOut(Activity screen, Condition condition) {
        View root = screen.getWindow().getDecorView();
        ticking(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return condition.holds();
        });
    }

    /** Moves the clock on until a dialog of the type shows (a loading dialog shown later may be the latest) and returns it. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        Dialog[] showing = new Dialog[1];
        ticking(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) showing[0] = d;
            return showing[0] != null;
        });
        return type.cast(showing[0]);
    }

    /**
     * Moves the clock on until the app's requests have all answered and none has started for a
     * second: answers that come after a test has ended lay its screens out in the next test's
     * start, before that test's application exists.
     */
    public static void quiet() {
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getInstance().getRetrofit().callFactory()).dispatcher();
        int[] idleTurns = {0};
        ticking(() -> (idleTurns[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? idleTurns[0] + 1 : 0) >= 20);
    }

    /**
     * Moves the clock on until no pull-to-refresh under root is busy: a refresh asked for while
     * the last one is still closing is dropped, as on a phone.
     */
    public static void refreshed(View root) {
        ticking(() -> !busy(root));
    }

    private static boolean busy(View view) {
        if (view instanceof SmartRefreshLayout && ((SmartRefreshLayout) view).getState() != RefreshState.None) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (busy(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
