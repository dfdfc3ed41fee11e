/*
 * Stand-in for the shop's backend (used by the tests and the start command): one request as the
 * handlers see it. Query parameters and @FormUrlEncoded fields are merged into one map (Retrofit
 * leaves out null values and sends "" for empty ones, so a blank value counts as "not sent" for
 * filters); a JSON or plain-text body is kept as it came (several app calls send a bare id, order
 * number or comma list as the whole body).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final String body;
    final Map<String, String> headers;

    Req(String method, String path, String query, String contentType, String body, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        parseForm(query, params);
        if (contentType != null && contentType.toLowerCase().contains("x-www-form-urlencoded")) parseForm(body, params);
        this.body = body == null ? "" : body;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { return s; }
    }

    String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The value sent, or null when the parameter is missing or blank. */
    String str(String k) {
        String v = params.get(k);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    String str(String k, String def) {
        String v = str(k);
        return v == null ? def : v;
    }

    /** A required text parameter; refused with "<label>不能为空" when blank. */
    String need(String k, String label) {
        String v = str(k);
        if (v == null) throw Shop.no(label + "不能为空");
        return v;
    }

    int integer(String k, int def) {
        String v = str(k);
        if (v == null) return def;
        try { return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(v)); } catch (NumberFormatException e) {
            throw Shop.no("参数" + k + "格式不正确");
        }
    }

    Integer intOrNull(String k) {
        return str(k) == null ? null : integer(k, 0);
    }

    int pageNo() {
        int p = integer("pageNo", integer("page", integer("pageNum", integer("current", 1))));
        return Math.max(p, 1);
    }

    int pageSize(int def) {
        int s = integer("pageSize", integer("limit", integer("size", def)));
        return s <= 0 ? def : s;
    }

    /** The body parsed as a JSON object; refused when it is not one. */
    JSONObject json() {
        try {
            Object o = JSON.parse(body, Feature.OrderedField);
            if (o instanceof JSONObject) return (JSONObject) o;
        } catch (Exception ignored) { }
        throw Shop.no("请求内容格式不正确");
    }

    /** The body as one plain value: trimmed, a JSON string literal unquoted; null when blank. */
    String raw() {
        String s = body.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            try { s = JSON.parseObject(s, String.class); } catch (Exception ignored) { }
        }
        return s.isEmpty() || s.equals("null") ? null : s;
    }
}
