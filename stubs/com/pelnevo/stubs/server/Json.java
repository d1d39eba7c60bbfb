// Stand-in for the app's backend, which cannot be had here: small JSON helpers shared by the
// stand-in's endpoints (envelopes, builders, typed getters, paging).
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Json {

    private Json() {
    }

    /** Builds an object from key/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** The envelope every old ("toc") action answers with: result 1 and an empty msg, plus the given fields. */
    static JsonObject ok(Object... kv) {
        JsonObject o = obj("result", 1, "msg", "");
        JsonObject extra = obj(kv);
        for (String k : extra.keySet()) o.add(k, extra.get(k));
        return o;
    }

    /** The error envelope the app's callers show: result 0 and a message. */
    static JsonObject fail(String msg) {
        return obj("result", 0, "msg", msg);
    }

    static String str(JsonObject o, String k) {
        return str(o, k, "");
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return (long) e.getAsDouble();
        }
    }

    static int i(JsonObject o, String k) {
        return (int) num(o, k);
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return !"0".equals(e.getAsString()) && !"".equals(e.getAsString()) && !"false".equals(e.getAsString());
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            if (o != null) o.add(k, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static boolean containsNum(JsonArray a, long v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsLong() == v) return true;
        return false;
    }

    static void removeNum(JsonArray a, long v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsLong() == v) a.remove(i);
    }

    static List<Long> longs(JsonArray a) {
        List<Long> l = new ArrayList<Long>();
        for (JsonElement e : a) l.add(e.getAsLong());
        return l;
    }

    static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** One page of a list; pageIndex starts at 1, a pageSize of 0 or less means everything. */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) return all;
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** How one stored object is shown to the app. */
    interface View {
        JsonObject of(JsonObject o);
    }

    /** One page (pageIndex/pageSize of the request) of a list, each item shown through the view. */
    static JsonArray page(List<JsonObject> all, Req r, int defaultPageSize, View view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : page(all, r.i("pageIndex", 1), r.i("pageSize", defaultPageSize))) a.add(view.of(o));
        return a;
    }

    /** Every item of a list shown through the view. */
    static JsonArray map(List<JsonObject> all, View view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : all) a.add(view.of(o));
        return a;
    }

    /** The objects of a stored list that belong to the pupil (field "uid"). */
    static List<JsonObject> mine(JsonArray a, long uid) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : objects(a)) if (num(o, "uid") == uid) l.add(o);
        return l;
    }

    /** The numbers of a comma-separated list such as "5,7"; blanks and non-numbers are skipped. */
    static List<Long> csv(String s) {
        List<Long> l = new ArrayList<Long>();
        for (String part : s.split("[,;]")) {
            try {
                if (!part.trim().isEmpty()) l.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return l;
    }

    /** Money with two decimals, as the app shows it. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(p);
        }
        return sb.toString();
    }
}
