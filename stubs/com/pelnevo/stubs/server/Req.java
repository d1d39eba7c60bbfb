// Stand-in for the app's backend, which cannot be had here: one request as the stand-in sees it.
// Parameters come from the query string (the app's GETs) and from the body (the app's POSTs:
// a JSON object wrapped in single quotes, or plain JSON); body values win.
package com.pelnevo.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {

    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<String, String>();
    /** The body when it is a JSON object (else empty). */
    final JsonObject body;
    /** The body as it came, quotes stripped. */
    final String rawBody;
    final Store store;
    /** The caller's address. */
    String caller;
    /** The signed-in pupil, when the request carried a good token. */
    JsonObject user;

    Req(Store store, String method, String path, String rawQuery, String rawBody) {
        this.store = store;
        this.method = method;
        this.path = path;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String b = rawBody == null ? "" : rawBody.trim();
        // the app's HTTP clients post '<json>' with single quotes around it (and plain JSON where they send a JSON media type).
        if (b.length() >= 2 && b.startsWith("'") && b.endsWith("'")) b = b.substring(1, b.length() - 1).trim();
        this.rawBody = b;
        JsonObject parsed = new JsonObject();
        if (!b.isEmpty() && !"null".equals(b)) {
            try {
                JsonElement e = JsonParser.parseString(b);
                if (e.isJsonObject()) parsed = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // form-encoded or plain text bodies: read as key=value pairs
                for (String pair : b.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) parsed.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        this.body = parsed;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    boolean has(String k) {
        return body.has(k) || query.containsKey(k);
    }

    /** A parameter looked up without regard to case (the old actions bind parameters that way). */
    String str(String k, String def) {
        for (String key : body.keySet()) if (key.equalsIgnoreCase(k)) return Json.str(body, key, def);
        for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
        return def;
    }

    String str(String k) {
        return str(k, "");
    }

    long num(String k, long def) {
        String v = str(k, null);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    double dbl(String k, double def) {
        try {
            return Double.parseDouble(str(k, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int i(String k, int def) {
        return (int) num(k, def);
    }

    long uid() {
        return user == null ? -1 : Json.num(user, "uid");
    }
}
