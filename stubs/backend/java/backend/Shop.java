/*
 * Stand-in for the shop's backend (used by the tests and the start command): the generic core the
 * handlers share. It holds the store, the route table (method + path -> handler), the login
 * session and the SMS codes issued, and small helpers: refusals, paging in the two page shapes the
 * app reads (the Java backend's {list,total,...} and the group-buy PHP backend's
 * {total_count,total_page,data}), money and time formatting, sorting and order numbers.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Shop {
    interface Handler { Object handle(Req r) throws Exception; }

    /** A refusal: answered as {"code":code,"message":message,"data":null}. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refused(int code, String message) { super(message); this.code = code; }
    }

    /** A success answer with a message of its own. */
    static final class Reply {
        final Object data;
        final String message;
        /** Fields sent next to code/data/message (BaseBean's phone, pintuangroup_id). */
        final JSONObject root;
        Reply(Object data, String message) { this(data, message, null); }
        Reply(Object data, String message, JSONObject root) { this.data = data; this.message = message; this.root = root; }
    }

    static final int NOT_LOGGED_IN = 5;
    static final int REFUSED = 500;
    static final SecureRandom RANDOM = new SecureRandom();

    final Store db;
    final Map<String, Handler> routes = new LinkedHashMap<>();
    String baseUrl = "";

    // session: token -> memberId
    final Map<String, Long> tokens = new HashMap<>();
    // SMS codes issued, by phone number
    final Map<String, String> smsCodes = new HashMap<>();

    Shop(Store db) { this.db = db; }

    void get(String path, Handler h) { routes.put("GET /" + path, h); }
    void post(String path, Handler h) { routes.put("POST /" + path, h); }

    // ---- session ----------------------------------------------------------------------------

    /** The signed-in member: the one whose login the app sends as the "token" header. */
    JSONObject member(Req r) {
        String token = r.header("token");
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : db.find("members", "memberId", id);
    }

    JSONObject me(Req r) {
        JSONObject m = member(r);
        if (m == null) throw new Refused(NOT_LOGGED_IN, "请先登录");
        return m;
    }

    long meId(Req r) { return me(r).getLongValue("memberId"); }

    String startSession(JSONObject m) {
        String token = hex(16);
        long id = m.getLongValue("memberId");
        tokens.put(token, id);
        return token;
    }

    void endSession(long memberId) {
        tokens.values().removeIf(v -> v == memberId);
    }

    // ---- helpers ----------------------------------------------------------------------------

    static Refused no(String message) { return new Refused(REFUSED, message); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject copy(JSONObject o) {
        return o == null ? null : new JSONObject(new LinkedHashMap<>(o));
    }

    static List<JSONObject> copies(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) out.add(copy(o));
        return out;
    }

    /** One page in the Java backend's shape (PageInfo): list, total, flags. */
    static JSONObject page(List<?> rows, int pageNo, int pageSize) {
        int total = rows.size();
        long from = Math.min((long) (pageNo - 1) * pageSize, total);
        long to = Math.min(from + pageSize, total);
        int pages = (int) ((total + (long) pageSize - 1) / pageSize);
        return obj("pageNum", pageNo, "pageSize", pageSize, "pages", pages, "total", total,
                "startRow", to > from ? from + 1 : 0, "endRow", to,
                "isFirstPage", pageNo == 1, "isLastPage", pageNo >= pages,
                "hasPreviousPage", pageNo > 1, "hasNextPage", pageNo < pages,
                "list", new ArrayList<>(rows.subList((int) from, (int) to)));
    }

    /** One page in the group-buy PHP backend's shape. */
    static JSONObject phpPage(List<?> rows, int page, int size) {
        JSONObject p = page(rows, Math.max(page, 1), size);
        return obj("total_count", rows.size(), "total_page", p.get("pages"), "current_page", Math.max(page, 1),
                "data", p.get("list"));
    }

    static BigDecimal dec(Object v) {
        if (v == null) return BigDecimal.ZERO;
        try { return new BigDecimal(String.valueOf(v).trim()); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String money(Object v) { return money(dec(v)); }

    static long now() { return System.currentTimeMillis(); }

    static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    static String month(long ms) { return new SimpleDateFormat("yyyy-MM").format(new Date(ms)); }

    /** Milliseconds from a stored time: ms or s number, or "yyyy-MM-dd[ HH:mm:ss]" text; 0 if none. */
    static long ms(Object v) {
        if (v == null) return 0;
        String s = String.valueOf(v).trim();
        if (s.matches("\\d+")) {
            long n = Long.parseLong(s);
            return n < 100_000_000_000L ? n * 1000 : n;
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"}) {
            try { return new SimpleDateFormat(f).parse(s).getTime(); } catch (Exception ignored) { }
        }
        return 0;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** Text equality, so 12, 12L and "12" all match. */
    static boolean eq(Object a, Object b) { return a != null && b != null && String.valueOf(a).equals(String.valueOf(b)); }

    static boolean has(String hay, String needle) {
        return needle == null || (hay != null && hay.toLowerCase().contains(needle.toLowerCase()));
    }

    static void sortBy(List<JSONObject> rows, String key, boolean asc) {
        Comparator<JSONObject> c = Comparator.comparing(o -> dec(o.get(key)));
        rows.sort(asc ? c : Collections.reverseOrder(c));
    }

    /** Newest first by a time field. */
    static void newest(List<JSONObject> rows, String key) {
        rows.sort(Comparator.comparingLong((JSONObject o) -> ms(o.get(key))).reversed());
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RANDOM.nextInt(256)));
        return b.toString();
    }

    /** An order / pay / refund number: time stamp plus random digits. */
    static String sn() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6); }

    JSONObject cfg() { return db.config; }
}
