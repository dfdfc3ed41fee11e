/*
 * Runs the app's real request path, apiService calls through subscribeCallback, against a backend
 * started once for the class, using a fresh host activity in each test. request subscribes and
 * pumps the main looper until either callback fires, then returns that first outcome, an
 * ApiException or the response bean. data unwraps the bean or fails with the refusal message, and
 * login chains sendCode into login using the code the first call returns. The tests cover the kept
 * login, logout, a refused code shown as a toast, a paged list, the fixed base address and adding
 * an address.
 */
package uni.star.simple.net;

import androidx.appcompat.app.AppCompatActivity;

import com.jallelin.common.ccc.net.error.ApiException;
import com.jallelin.common.retrofit.net.BaseBean;
import com.jallelin.common.retrofit.net.BaseListBean;
import com.jallelin.common.retrofit.net.RepositoryManagerKt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import uni.star.simple.net.bean.AddressBean;
import uni.star.simple.net.bean.LoginBean;
import uni.star.simple.net.bean.PintuanBean;
import uni.star.simple.net.bean.UserBean;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;
import uni.star.simple.util.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own network code (apiService, subscribeCallback) against the backend stand-in, which
 * the application reaches through its base-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Host for subscribeCallback; setUp builds a new one before each test.
     */
    private AppCompatActivity activity;

    @BeforeClass
    public static void backend() {
        // Must run before any request builds the network client, since the client reads the
        // base-URL setting once.
        TestBackend.start();
    }

    @Before
    public void setUp() {
        // setup() makes the activity resumed, so it is usable as a host.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Runs a request the way the screens do and returns its data, or the error it reached. */
    private <T> Object request(Observable<T> request) {
        // Both callbacks append here; only the first entry is ever read.
        List<Object> outcome = new ArrayList<>();
        // The callbacks are Kotlin function types, so each lambda returns Unit.INSTANCE.
        RepositoryManagerKt.subscribeCallback(request, activity, null, true, null,
                e -> { outcome.add(e); return Unit.INSTANCE; },
                bean -> { outcome.add(bean); return Unit.INSTANCE; });
        // Callbacks arrive on the main thread, so Wait.until idles the main looper; it fails with
        // "timed out" after 20 s.
        Wait.until(() -> !outcome.isEmpty());
        return outcome.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> T data(Observable<BaseBean<T>> call) {
        Object outcome = request(call);
        // A refusal becomes a test failure that carries the server's message.
        if (outcome instanceof ApiException) throw new AssertionError(((ApiException) outcome).getMsg());
        return ((BaseBean<T>) outcome).getData();
    }

    private LoginBean login(String phone) {
        // The data of sendCode is the code itself; String.valueOf turns it into the text that
        // login expects.
        String code = String.valueOf(data(ApiServiceExtKt.apiService().sendCode(phone, 2, null, "APP")));
        LoginBean login = data(ApiServiceExtKt.apiService().login(phone, "APP", code));
        assertNotNull(login.getToken());
        return login;
    }

    @Test
    public void aPhoneGetsACodeLogsInWithItAndReadsItsMemberBack() {
        // Saving the login is what makes getMember answer as this member.
        LoginManager.INSTANCE.saveLoginInfo(login("13912340001"));
        UserBean member = data(ApiServiceExtKt.apiService().getMember());
        assertEquals("13912340001", member.getMemberMobile());
    }

    @Test
    public void callsCarryTheKeptLoginSoAnotherLoginChangesNothingAndLogoutEndsThem() {
        LoginManager.INSTANCE.saveLoginInfo(login("13912340004"));
        // This login's result is not saved, so the kept token still belongs to the first phone.
        login("13912340005"); // another member logs in at the backend, on another phone
        assertEquals("13912340004", data(ApiServiceExtKt.apiService().getMember()).getMemberMobile());
        LoginManager.INSTANCE.logout();
        // request rather than data, since data would throw on the ApiException expected once
        // logged out.
        assertTrue(request(ApiServiceExtKt.apiService().getMember()) instanceof ApiException);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheAppShowsTheRefusal() {
        data(ApiServiceExtKt.apiService().sendCode("13912340002", 2, null, "APP"));
        // A code other than the one just sent, so the backend refuses the login.
        Object outcome = request(ApiServiceExtKt.apiService().login("13912340002", "APP", "000000x"));
        assertTrue(outcome instanceof ApiException);
        String message = ((ApiException) outcome).getMsg();
        assertTrue(message != null && !message.isEmpty());
        // The error path shows the refusal message as a toast, so the latest toast must equal it.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endpointsWithTheDefaultBackendsAbsoluteUrlReachTheSameBackend() {
        PintuanBean page = data(ApiServiceExtKt.apiService().getPintuanListApi(null, null, null, 1, null));
        assertTrue(page.getTotal_count() > 0);
        // A positive total count must come with a non-empty page.
        assertEquals(page.getTotal_count() > 0, !page.getData().isEmpty());
    }

    @Test
    public void theServiceReadsBackItsFixedAddresses() {
        // getBase_url gives this fixed address, while the requests in the other tests still reach
        // the test backend.
        assertEquals("https://shop.example/api/", ApiServiceExtKt.apiService().getBase_url());
    }

    @Test
    public void anAddedAddressIsInTheList() {
        LoginManager.INSTANCE.saveLoginInfo(login("13912340003"));
        data(ApiServiceExtKt.apiService().addAddressApi("天河路1号", 1, "13912340003", "张三", 440106, 440100));
        @SuppressWarnings("unchecked")
        BaseListBean<AddressBean> list = (BaseListBean<AddressBean>) request(ApiServiceExtKt.apiService().getAddressListApi());
        boolean found = false;
        // ORs over every row, so the new address may sit anywhere in the list.
        for (AddressBean a : list.getList()) found |= "天河路1号".equals(a.getAddressDetail()) && "张三".equals(a.getAddressRealname());
        assertTrue(found);
    }
}
