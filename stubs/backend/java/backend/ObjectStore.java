/*
 * Stand-in for the object storage (Aliyun OSS) the app uploads pictures to, served by the backend
 * stand-in on the same host: the OSS SDK, given this host's IP as its endpoint, sends each upload
 * path-style as "PUT /<bucket>/<key>" with the file as the body. The object is kept in memory and
 * answered as OSS answers a PutObject: 200, an ETag (the body's MD5 in upper-case hex, quoted) and
 * a request id.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ObjectStore {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** The stored bytes of bucket/key, or null. */
    byte[] get(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    void put(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1) {
            answer(ex, 400, null);
            return;
        }
        byte[] body = read(ex.getRequestBody());
        objects.put(path, body);
        answer(ex, 200, "\"" + md5(body) + "\"");
    }

    private static void answer(HttpExchange ex, int status, String etag) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        if (etag != null) ex.getResponseHeaders().set("ETag", etag);
        ex.sendResponseHeaders(status, -1);
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
