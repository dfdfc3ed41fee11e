/*
 * Stand-in for the shop's backend, for the app's tests and its start command. It serves the
 * endpoints of uni.star.simple.net.AppApiService (the relative "api/..." paths and the group-buy
 * "https://shop.example/api/..." ones, which the app sends to this same host) over plain HTTP on
 * 127.0.0.1, from an in-memory store seeded by shop-data.json. Every answer is the app's envelope
 * {"code":0,"data":...,"message":"...","expand":null}; a refusal carries a non-zero code (5 = not
 * logged in, 500 = refused) and a plain message. Requests are handled one at a time. A PUT is an
 * upload to the object storage the app's OSS client reaches on this same host (ObjectStore).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopBackend {
    private final HttpServer server;
    private final Shop shop;
    private final ObjectStore objects = new ObjectStore();

    private ShopBackend(HttpServer server, Shop shop) {
        this.server = server;
        this.shop = shop;
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port), seeded afresh from shop-data.json. */
    public static ShopBackend start(int port) throws IOException {
        Shop shop = new Shop(new Store(ShopBackend.class.getResourceAsStream("shop-data.json")));
        AccountApi.register(shop);
        WalletApi.register(shop);
        CatalogApi.register(shop);
        OrderApi.register(shop);
        PintuanApi.register(shop);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ShopBackend backend = new ShopBackend(server, shop);
        server.createContext("/", backend::serve);
        server.setExecutor(null);
        server.start();
        shop.baseUrl = backend.baseUrl();
        return backend;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The SMS code last sent to the phone: what the member would read on the phone. */
    public String lastSmsCode(String phone) { return shop.smsCodes.get(phone); }

    /**
     * The shop staff's review of the member's endorser application, done outside the app: status 1
     * approves it, 2 refuses it with the cause. The app sees the result in member/getEndorseApply.
     */
    public void reviewEndorseApply(String phone, int status, String refuseCause) {
        synchronized (shop) {
            JSONObject m = shop.db.find("members", "memberMobile", phone);
            JSONObject app = m == null ? null : shop.db.find("endorseApplications", "memberId", m.get("memberId"));
            if (app == null) throw new IllegalStateException("no endorser application from " + phone);
            app.put("endorseStatus", status);
            app.put("refuseCause", refuseCause);
        }
    }

    /**
     * The push registration id the app left for the member (messageCenter/addRegistrationId):
     * where the shop's pushes to the member would go. Null when none was left.
     */
    public String registrationId(String phone) {
        synchronized (shop) {
            JSONObject m = shop.db.find("members", "memberMobile", phone);
            return m == null ? null : m.getString("registrationId");
        }
    }

    /** An object uploaded to the object storage stand-in (PUT /bucket/key), or null. */
    public byte[] storedObject(String bucket, String key) { return objects.get(bucket, key); }

    public static void main(String[] args) throws Exception {
        ShopBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestMethod().equals("PUT")) {
                objects.put(ex);
                return;
            }
            String path = ex.getRequestURI().getRawPath();
            String body = read(ex.getRequestBody());
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    headers.get("content-type"), body, headers);
            if (path.startsWith("/download/")) {
                // the update packages the version records name: the package's own name as its bytes
                send(ex, 200, "application/vnd.android.package-archive", path.substring(10).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/qrcode.png")) {
                send(ex, 200, "image/png", Qr.png(r.str("path", "")));
                return;
            }
            int status = 200;
            JSONObject env;
            Shop.Handler h;
            synchronized (shop) {
                h = shop.routes.get(r.method + " " + path);
                if (h == null) {
                    boolean other = shop.routes.containsKey((r.method.equals("GET") ? "POST " : "GET ") + path);
                    status = other ? 405 : 404;
                    env = envelope(status, null, other ? "请求方式不支持: " + r.method : "接口不存在: " + path);
                } else {
                    env = call(h, r);
                }
            }
            String json = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect);
            send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            String json = JSON.toJSONString(envelope(500, null, "服务器错误: " + t), SerializerFeature.WriteMapNullValue);
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject call(Shop.Handler h, Req r) {
        try {
            Object out = h.handle(r);
            if (out instanceof Shop.Reply) {
                Shop.Reply reply = (Shop.Reply) out;
                JSONObject env = envelope(0, reply.data, reply.message);
                if (reply.root != null) env.putAll(reply.root);
                return env;
            }
            return envelope(0, out, "操作成功");
        } catch (Shop.Refused e) {
            return envelope(e.code, null, e.getMessage());
        } catch (Exception e) {
            return envelope(500, null, "服务器错误: " + e);
        }
    }

    private static JSONObject envelope(int code, Object data, String message) {
        return Shop.obj("code", code, "data", data, "message", message, "expand", null);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
