/*
 * Runs RetrofitClient's interceptors through a real OkHttpClient, in the order BaseUrlInterceptor,
 * EncryptInterceptor, DecryptInterceptor. The last interceptor answers in place of the network,
 * recording each request and its body text. crypto swaps the shared RetrofitClient config, and
 * cryptoOff resets it after every test so the setting does not carry over. The tests cover four
 * things: the BaseUrl-Name host rewrite, form bodies sent as JSON, the string data field returned
 * as a nested object, and the Ignore headers that skip either side.
 */
package com.jallelin.common.retrofit.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The request and response interceptors of RetrofitClient, in its order, against a server that
 * records what reaches it and answers with the data as JSON text.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorRulesTest {
    /**
     * Filled in call order by server. received keeps each request as it left the chain, and
     * receivedBodies keeps the UTF-8 text of its body, which is empty when there is none.
     */
    private final List<Request> received = new ArrayList<>();
    private final List<String> receivedBodies = new ArrayList<>();

    /**
     * Because it is added last, it sees every rewrite. It never calls chain.proceed, so nothing
     * goes over the network.
     */
    private final Interceptor server = chain -> {
        Request request = chain.request();
        received.add(request);
        Buffer buffer = new Buffer();
        // Writing the body into a separate Buffer reads it while leaving the request stored in
        // received unchanged.
        if (request.body() != null) request.body().writeTo(buffer);
        receivedBodies.add(buffer.readUtf8());
        // data holds JSON as a string, so the tests can tell whether the response side turned it
        // into a nested object or left it as text.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create("{\"code\":0,\"data\":\"{\\\"name\\\":\\\"x\\\"}\"}", MediaType.get("application/json"))).build();
    };

    private OkHttpClient client() {
        // Order matters: the host is changed before the body is rewritten, and server must be last
        // so that it records the final request.
        return new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).addInterceptor(new EncryptInterceptor())
                .addInterceptor(new DecryptInterceptor()).addInterceptor(server).build();
    }

    private static void crypto(boolean on) {
        // This replaces the config on RetrofitClient's companion, so it applies process-wide until
        // cryptoOff restores it.
        RetrofitClient.RetrofitClientCompanion.setConfig(new RetrofitClientConfig.RetrofitClientConfigBuilder().withCryptoEnable(on).build());
    }

    @After
    public void cryptoOff() {
        crypto(false);
    }

    private Request.Builder form() {
        // The source value contains a space, so form encoding (a%20b) can be told apart from a
        // JSON value (a b).
        return new Request.Builder().url("https://shop.example/api/login/login")
                .post(new FormBody.Builder().add("account", "13800000000").add("source", "a b").build());
    }

    private String call(Request request) throws IOException {
        // try-with-resources closes the response once its body has been read into a string.
        try (Response response = client().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void oneBaseUrlHeaderMovesTheRequestToThatHostAndKeepsThePath() throws IOException {
        // Only scheme, host and port come from the header. Its /other/ path is dropped, the
        // original path and query are kept, and the header itself is removed before sending.
        call(new Request.Builder().url("https://shop.example/api/member/getDetail?x=1").header("BaseUrl-Name", "http://127.0.0.1:9000/other/").build());
        assertEquals("http://127.0.0.1:9000/api/member/getDetail?x=1", received.get(0).url().toString());
        assertNull(received.get(0).header("BaseUrl-Name"));
    }

    @Test
    public void twoBaseUrlHeadersAreRefused() throws IOException {
        try {
            // With two values the chain throws IllegalArgumentException before anything reaches
            // server, which the catch checks through an empty received list.
            call(new Request.Builder().url("https://shop.example/api/x").addHeader("BaseUrl-Name", "http://a.example/")
                    .addHeader("BaseUrl-Name", "http://b.example/").build());
            fail("two BaseUrl-Name headers must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(received.isEmpty());
        }
    }

    @Test
    public void withCryptoOnAFormGoesOutAsJsonAndTextDataComesBackAsJson() throws IOException {
        crypto(true);
        String answer = call(form().build());
        // With crypto on, the form fields arrive as one JSON object, and the body's content type
        // becomes JSON with utf-8.
        JSONObject sent = JSON.parseObject(receivedBodies.get(0));
        assertEquals("13800000000", sent.getString("account"));
        assertEquals("a b", sent.getString("source"));
        assertEquals("application/json; charset=utf-8", received.get(0).body().contentType().toString());
        assertEquals("x", JSON.parseObject(answer).getJSONObject("data").getString("name"));
    }

    @Test
    public void withCryptoOnAJsonBodyGoesOutUnchanged() throws IOException {
        crypto(true);
        // A body that is already JSON must arrive byte for byte as written.
        String json = "{\"remark\":\"1+1\"}";
        call(new Request.Builder().url("https://shop.example/api/order/order_now")
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build());
        assertEquals(json, receivedBodies.get(0));
    }

    @Test
    public void withCryptoOffNothingIsRewritten() throws IOException {
        String answer = call(form().build());
        // With crypto off the form keeps its URL encoding, and data comes back still as a string.
        assertEquals("account=13800000000&source=a%20b", receivedBodies.get(0));
        assertEquals("{\"name\":\"x\"}", JSON.parseObject(answer).getString("data"));
    }

    @Test
    public void theIgnoreHeadersSkipTheirSideAndNeverReachTheServer() throws IOException {
        crypto(true);
        // Ignore-Crypts skips both sides, Ignore-Encrypt only the request side and Ignore-Decrypt
        // only the response side. The body indexes 0 to 2 below follow this call order.
        String both = call(form().header("Ignore-Crypts", "y").build());
        String noEncrypt = call(form().header("Ignore-Encrypt", "y").build());
        String noDecrypt = call(form().header("Ignore-Decrypt", "y").build());
        assertEquals("account=13800000000&source=a%20b", receivedBodies.get(0));
        assertEquals("{\"name\":\"x\"}", JSON.parseObject(both).getString("data"));
        assertEquals("account=13800000000&source=a%20b", receivedBodies.get(1));
        assertEquals("x", JSON.parseObject(noEncrypt).getJSONObject("data").getString("name"));
        assertEquals("13800000000", JSON.parseObject(receivedBodies.get(2)).getString("account"));
        assertEquals("{\"name\":\"x\"}", JSON.parseObject(noDecrypt).getString("data"));
        // Whichever side was skipped, every marker header is removed before the request reaches
        // server.
        for (Request r : received) {
            assertNull(r.header("Ignore-Crypts"));
            assertNull(r.header("Ignore-Encrypt"));
            assertNull(r.header("Ignore-Decrypt"));
        }
    }
}
