/*
 * Stand-in for the shop's backend (used by the tests and the start command): the in-memory store.
 * It holds named collections of JSON records, seeded from the one data file shop-data.json on the
 * class path, plus the "config" object of that file. Relative times in the seed ("@ts:-3d",
 * "@dt:-2h", "@day:0", "@sec:-1d") are turned into real times when the file is loaded, so "today"
 * and "this month" sums work on any date.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    private final Map<String, List<JSONObject>> colls = new LinkedHashMap<>();
    final JSONObject config;

    Store(InputStream seed) throws IOException {
        if (seed == null) throw new IOException("shop-data.json not found on the class path");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = seed.read(b)) > 0; ) buf.write(b, 0, n);
        seed.close();
        JSONObject root = JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        root = (JSONObject) resolveTimes(root, System.currentTimeMillis());
        JSONObject cfg = root.getJSONObject("config");
        config = cfg == null ? new JSONObject(true) : cfg;
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (!(e.getValue() instanceof JSONArray)) continue;
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : (JSONArray) e.getValue()) rows.add((JSONObject) o);
            colls.put(e.getKey(), rows);
        }
    }

    /** The live list of a collection (created empty when first named). */
    List<JSONObject> all(String coll) {
        List<JSONObject> l = colls.get(coll);
        if (l == null) colls.put(coll, l = new ArrayList<>());
        return l;
    }

    List<JSONObject> where(String coll, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all(coll)) if (p.test(o)) out.add(o);
        return out;
    }

    /** First record whose field equals the value (compared as text); null when none. */
    JSONObject find(String coll, String key, Object value) {
        if (value == null) return null;
        String v = String.valueOf(value);
        for (JSONObject o : all(coll)) if (v.equals(o.getString(key))) return o;
        return null;
    }

    JSONObject first(String coll, Predicate<JSONObject> p) {
        for (JSONObject o : all(coll)) if (p.test(o)) return o;
        return null;
    }

    /** Next numeric id for the collection: one more than the largest stored. */
    long nextId(String coll, String idKey) {
        long max = 0;
        for (JSONObject o : all(coll)) {
            try { max = Math.max(max, Long.parseLong(o.getString(idKey))); } catch (Exception ignored) { }
        }
        return max + 1;
    }

    /** Adds the record, giving it the next id under idKey unless it has one. */
    JSONObject add(String coll, String idKey, JSONObject o) {
        if (idKey != null && o.get(idKey) == null) o.put(idKey, nextId(coll, idKey));
        all(coll).add(o);
        return o;
    }

    boolean remove(String coll, JSONObject o) {
        return all(coll).remove(o);
    }

    // ---- seed times -------------------------------------------------------------------------

    private static final Pattern TIME = Pattern.compile("^@(ts|sec|dt|day|month):([-+0-9dhmMs]*)$");
    private static final Pattern PART = Pattern.compile("([-+]?\\d+)([dhmMs]?)");

    private static Object resolveTimes(Object v, long now) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) e.setValue(resolveTimes(e.getValue(), now));
            return o;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i), now));
            return a;
        }
        if (v instanceof String) {
            Matcher m = TIME.matcher((String) v);
            if (!m.matches()) return v;
            long t = now;
            Matcher p = PART.matcher(m.group(2));
            while (p.find()) {
                if (p.group(1).isEmpty()) continue;
                long n = Long.parseLong(p.group(1).replace("+", ""));
                switch (p.group(2)) {
                    case "d": t += n * 86_400_000L; break;
                    case "h": t += n * 3_600_000L; break;
                    case "m": t += n * 60_000L; break;
                    case "M": t = addMonths(t, (int) n); break;
                    default: t += n * 1000L;
                }
            }
            switch (m.group(1)) {
                case "ts": return t;
                case "sec": return t / 1000;
                case "day": return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
                case "month": return new SimpleDateFormat("yyyy-MM").format(new Date(t));
                default: return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
            }
        }
        return v;
    }

    private static long addMonths(long t, int n) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(java.util.Calendar.MONTH, n);
        return c.getTimeInMillis();
    }
}
