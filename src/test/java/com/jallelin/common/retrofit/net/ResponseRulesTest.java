/*
 * Feeds hand-built BaseBean observables through subscribeCallback with a real Dialog and collects
 * what reaches its success and error callbacks. Codes 0 and 8000 count as success. Codes such as
 * 401 and 500 become an ApiException that carries the server's code and message, and that message
 * is also shown as a toast. An IOException is retried once and then reported with
 * ErrorMapper.networkErrorCode. The dialog is closed at the end, and because the callbacks arrive
 * asynchronously, each test waits with Wait.until before asserting.
 */
package com.jallelin.common.retrofit.net;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.jallelin.common.ccc.net.error.ApiException;
import com.jallelin.common.ccc.net.error.ErrorMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import kotlin.Unit;
import uni.star.simple.testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The response rules every request rests on (subscribeCallback, ApiTransformer, ErrorMapper).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {
    private AppCompatActivity activity;
    private Dialog dialog;
    private final List<Object> results = new ArrayList<>();
    private final List<ApiException> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // A real activity is needed to host the Dialog and the toast.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = new Dialog(activity);
    }

    private void subscribe(Observable<BaseBean<String>> request) {
        // The Kotlin function types require Unit.INSTANCE to be returned from these Java lambdas.
        // errors and results then record each call in arrival order.
        RepositoryManagerKt.subscribeCallback(request, activity, dialog, true, null,
                e -> { errors.add(e); return Unit.INSTANCE; },
                bean -> { results.add(bean); return Unit.INSTANCE; });
    }

    @Test
    public void successCodesReachOnNextAndDismissTheDialog() {
        subscribe(Observable.just(new BaseBean<>(0, "a", "ok", null, null, null), new BaseBean<>(8000, "b", "ok", null, null, null)));
        // Checked before waiting, so it shows that the dialog is up while the request is still
        // running.
        assertTrue(dialog.isShowing());
        // Both beans must arrive, because 8000 is treated as success just like 0.
        Wait.until(() -> results.size() == 2);
        assertEquals("b", ((BaseBean<?>) results.get(1)).getData());
        assertTrue(errors.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherCodesReachTheErrorPathWithTheServersMessageAsToast() {
        subscribe(Observable.just(new BaseBean<>(401, null, "请先登录", null, null, null)));
        Wait.until(() -> !errors.isEmpty());
        assertEquals(401, errors.get(0).getCode());
        assertEquals("请先登录", errors.get(0).getMsg());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedConnectionIsRetriedOnceThenReported() {
        AtomicInteger attempts = new AtomicInteger();
        // fromCallable runs its body again on each subscription, so attempts counts the tries: one
        // retry gives 2.
        subscribe(Observable.fromCallable(() -> {
            attempts.incrementAndGet();
            throw new IOException("refused");
        }));
        Wait.until(() -> !errors.isEmpty());
        assertEquals(2, attempts.get());
        assertEquals(ErrorMapper.networkErrorCode, errors.get(0).getCode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAnswerWithAnErrorCodeIsNotRetried() {
        AtomicInteger attempts = new AtomicInteger();
        // An answer that arrives with an error code is not a stream failure, so it is tried
        // exactly once.
        subscribe(Observable.fromCallable(() -> {
            attempts.incrementAndGet();
            return new BaseBean<>(500, (String) null, "busy", null, null, null);
        }));
        Wait.until(() -> !errors.isEmpty());
        assertEquals(1, attempts.get());
        assertEquals("busy", errors.get(0).getMsg());
    }
}
