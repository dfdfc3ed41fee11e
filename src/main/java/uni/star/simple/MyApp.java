package uni.star.simple;

import android.graphics.Typeface;

import com.jallelin.common.ccc.base.BaseApplication;
import com.jallelin.common.retrofit.net.RetrofitClient;
import com.jallelin.common.retrofit.net.RetrofitClientConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import uni.star.simple.gen.DaoMaster;
import uni.star.simple.gen.DaoSession;
import uni.star.simple.storage.db.DbConfig;
import uni.star.simple.util.LoginManager;

/**
 * The application: points the network client at the backend and opens the local database before
 * any screen starts.
 */
public class MyApp extends BaseApplication {

    /**
     * The setting (a system property) that points the app at another backend, such as a local
     * stand-in: a base URL like "http://127.0.0.1:8080/".
     */
    public static final String BASE_URL_SETTING = "uni.star.simple.base_url";

    /**
     * AppApiService.base_url, the backend the app is made for.
     */
    private static final String DEFAULT_BASE_URL = "https://shop.example/api/";

    public static MyApp instance;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        RetrofitClient.RetrofitClientCompanion.setConfig(new RetrofitClientConfig.RetrofitClientConfigBuilder()
                .withBaseUrl(baseUrl)
                .addInterceptor(new BackendHostInterceptor(HttpUrl.get(DEFAULT_BASE_URL).host(), HttpUrl.get(baseUrl)))
                .addInterceptor(MyApp::sendLogin)
                .build());
        daoSession = DaoMaster.newDevSession(this, DbConfig.DB_NAME);
    }

    /**
     * The typeface of prices and counts.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Adds the member's login, while one is kept, to each request: the token as header "token" and
     * the user key as header "userKey".
     */
    static okhttp3.Response sendLogin(Interceptor.Chain chain) throws java.io.IOException {
        String token = LoginManager.INSTANCE.getUserToken();
        if (token == null || token.isEmpty()) return chain.proceed(chain.request());
        String userKey = LoginManager.INSTANCE.getUserKey();
        return chain.proceed(chain.request().newBuilder().header("token", token)
                .header("userKey", userKey == null ? "" : userKey).build());
    }

    /**
     * Sends the endpoints written with absolute URLs on the default backend's host to the backend
     * the setting names, keeping their path and query.
     */
    static final class BackendHostInterceptor implements Interceptor {
        private final String defaultHost;
        private final HttpUrl backend;

        BackendHostInterceptor(String defaultHost, HttpUrl backend) {
            this.defaultHost = defaultHost;
            this.backend = backend;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            if (!request.url().host().equals(defaultHost)) return chain.proceed(request);
            HttpUrl url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
