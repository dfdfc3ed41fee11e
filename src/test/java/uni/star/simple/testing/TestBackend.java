package uni.star.simple.testing;

import java.io.IOException;

import backend.ShopBackend;
import uni.star.simple.MyApp;

/**
 * One backend stand-in on a free loopback port for the whole test run; the app reaches it through
 * its base-URL setting, which must be set before the first request builds the network client.
 */
public final class TestBackend {
    private static ShopBackend backend;

    public static synchronized ShopBackend start() {
        if (backend == null) {
            try {
                backend = ShopBackend.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty(MyApp.BASE_URL_SETTING, backend.baseUrl());
        }
        return backend;
    }
}
