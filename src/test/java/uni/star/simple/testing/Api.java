package uni.star.simple.testing;

import androidx.appcompat.app.AppCompatActivity;

import com.jallelin.common.ccc.net.error.ApiException;
import com.jallelin.common.retrofit.net.BaseBean;
import com.jallelin.common.retrofit.net.RepositoryManagerKt;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import uni.star.simple.net.ApiServiceExtKt;
import uni.star.simple.net.AppApiService;
import uni.star.simple.net.bean.LoginBean;
import uni.star.simple.util.LoginManager;

/**
 * Requests made the way the screens make them (apiService, subscribeCallback), for a test's own
 * set-up and checks; and a member logged in as the phone-code login leaves them.
 */
public final class Api {
    public static AppApiService api() {
        return ApiServiceExtKt.apiService();
    }

    /** The request's data; fails the test on a refusal. */
    @SuppressWarnings("unchecked")
    public static <T> T data(Observable<BaseBean<T>> request) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> outcome = new ArrayList<>();
        RepositoryManagerKt.subscribeCallback(request, host, null, false, null,
                e -> { outcome.add(e); return Unit.INSTANCE; },
                bean -> { outcome.add(bean); return Unit.INSTANCE; });
        Wait.until(() -> !outcome.isEmpty());
        if (outcome.get(0) instanceof ApiException) throw new AssertionError(((ApiException) outcome.get(0)).getMsg());
        return ((BaseBean<T>) outcome.get(0)).getData();
    }

    /** Logs in with the phone's SMS code (a new phone makes a new member) and keeps the login. */
    public static void login(String phone) {
        TestBackend.start();
        String code = String.valueOf(data(api().sendCode(phone, 2, null, "APP")));
        LoginBean login = data(api().login(phone, "APP", code));
        LoginManager.INSTANCE.saveLoginInfo(login);
    }
}
