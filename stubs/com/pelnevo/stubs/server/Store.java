// Stand-in for the app's backend, which cannot be had here: the in-memory data of the stand-in,
// built from the seed file, plus the sessions (access tokens, bearer tokens, refresh tokens).
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class Store {

    /** One issued token: whose it is and until when it is good (ms since the epoch). */
    static final class Session {
        final long uid;
        final long expiresAt;

        Session(long uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    final JsonObject data;
    final String baseUrl;
    /** access_token header of the old ("toc") actions, handed out by Login/StudentLogin. */
    private final Map<String, Session> tocTokens = new HashMap<String, Session>();
    /** Authorization "Bearer ..." of the newer services, handed out by api/Students/login and refresh. */
    private final Map<String, Session> bearerTokens = new HashMap<String, Session>();
    private final Map<String, Long> refreshTokens = new HashMap<String, Long>();
    private final SecureRandom random = new SecureRandom();
    /** Pictures and recordings the app uploaded (avatars, after-sales photos, the cloud store's keys), served under /img/ by name. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** The cloud store's upload tokens that uploadToken issued, with their deadlines (s since the epoch). */
    final Map<String, Long> uploadTokens = new HashMap<String, Long>();
    /** The key pair whose private half the Alipay pay parameters hand out (made on first use). */
    private String payPrivateKey;

    Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the classpath");
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            String text = shiftDates(new String(buf.toByteArray(), StandardCharsets.UTF_8)).replace("${base}", baseUrl)
                    .replace("${month}", new SimpleDateFormat("yyyy-MM").format(new Date()))
                    .replace("${lastMonth}", java.time.YearMonth.now().minusMonths(1).toString());
            data = JsonParser.parseString(text).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    JsonObject service() {
        return data.getAsJsonObject("service");
    }

    JsonArray list(String name) {
        return Json.arr(data, name);
    }

    JsonObject byId(String name, long id) {
        return byField(name, "id", id);
    }

    JsonObject byField(String name, String field, long value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && Json.num(o, field) == value) return o;
        }
        return null;
    }

    long nextId(String name) {
        long max = 0;
        for (JsonElement e : list(name)) max = Math.max(max, Json.num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    JsonObject add(String name, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", nextId(name));
        list(name).add(o);
        return o;
    }

    // ---- users and the names around them ----

    JsonObject user(long uid) {
        return byField("users", "uid", uid);
    }

    JsonObject userByLogin(String login) {
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (login.equals(Json.str(u, "userName")) || (!login.isEmpty() && login.equals(Json.str(u, "mobile")))) return u;
        }
        return null;
    }

    String name(String collection, long id) {
        JsonObject o = byId(collection, id);
        return o == null ? "" : Json.str(o, "name");
    }

    /** Name, photo and type of whoever did something: userType 0 is a pupil (uid), 1 a teacher (teacher id). */
    String actorName(long id, int userType) {
        if (userType == 1) return name("teachers", id);
        JsonObject u = user(id);
        return u == null ? "" : Json.str(u, "realName");
    }

    String actorPhoto(long id, int userType) {
        JsonObject o = userType == 1 ? byId("teachers", id) : user(id);
        return o == null ? "" : Json.str(o, "photo");
    }

    JsonObject classOf(JsonObject user) {
        return byId("classes", Json.num(user, "classId"));
    }

    String teacherName(JsonObject user) {
        JsonObject c = classOf(user);
        return c == null ? "" : name("teachers", Json.num(c, "teacherId"));
    }

    /** The region chain of a school: [province, city, area] ids. */
    long[] regionsOfSchool(long schoolId) {
        long[] r = new long[3];
        JsonObject school = byId("schools", schoolId);
        JsonObject area = school == null ? null : byId("regions", Json.num(school, "areaId"));
        JsonObject city = area == null ? null : byId("regions", Json.num(area, "parentId"));
        JsonObject province = city == null ? null : byId("regions", Json.num(city, "parentId"));
        r[0] = province == null ? 0 : Json.num(province, "id");
        r[1] = city == null ? 0 : Json.num(city, "id");
        r[2] = area == null ? 0 : Json.num(area, "id");
        return r;
    }

    /** A readable number for an order or after-sales case, e.g. "B202612130007". */
    static String code(String prefix, long id) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
    }

    /** A number of the given digits, for SMS codes, nonces and ids handed to pay clients. */
    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** The PKCS#8 private key (base64) the app signs Alipay orders with. */
    String payPrivateKey() {
        if (payPrivateKey == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024, random);
                payPrivateKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return payPrivateKey;
    }

    /** Keeps an uploaded picture (base64 text, optionally a data: URL) and gives the URL it is served at. */
    String keepUpload(String name, String base64) {
        String b = base64.trim();
        if (b.startsWith("data:") && b.indexOf(',') > 0) b = b.substring(b.indexOf(',') + 1);
        uploads.put(name, Base64.getMimeDecoder().decode(b));
        return baseUrl + "img/" + name;
    }

    /** Adds (or takes, when negative) credits and records why, for the credits list. */
    void credit(JsonObject user, long amount, String reason) {
        user.addProperty("credits", Json.num(user, "credits") + amount);
        add("creditLog", Json.obj("uid", Json.num(user, "uid"), "amount", amount, "reason", reason, "time", now(),
                "remain", Json.num(user, "credits")));
    }

    // ---- sessions ----

    long ttlMillis() {
        String prop = System.getProperty("server.tokenTtlSeconds");
        long seconds = prop != null ? Long.parseLong(prop) : Json.num(service(), "tokenTtlSeconds");
        return (seconds <= 0 ? 7200 : seconds) * 1000L;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    String issueTocToken(long uid) {
        String t = newToken();
        tocTokens.put(t, new Session(uid, System.currentTimeMillis() + ttlMillis()));
        return t;
    }

    /** New bearer access token and refresh token for uid: [accessToken, refreshToken]. */
    String[] issueBearer(long uid) {
        String access = newToken();
        String refresh = newToken();
        bearerTokens.put(access, new Session(uid, System.currentTimeMillis() + ttlMillis()));
        refreshTokens.put(refresh, uid);
        return new String[]{access, refresh};
    }

    /** Spends a refresh token; -1 when it is unknown or already spent. */
    long useRefreshToken(String refreshToken) {
        Long uid = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return uid == null ? -1 : uid;
    }

    long uidOfTocToken(String token) {
        return uidOf(tocTokens, token);
    }

    long uidOfBearer(String authorization) {
        if (authorization == null) return -1;
        String t = authorization.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return uidOf(bearerTokens, t);
    }

    private long uidOf(Map<String, Session> map, String token) {
        if (token == null || token.isEmpty()) return -1;
        Session s = map.get(token);
        if (s == null) return -1;
        if (s.expiresAt < System.currentTimeMillis()) {
            map.remove(token);
            return -1;
        }
        return s.uid;
    }

    /** Ends every access token (old and bearer); refresh tokens stay good, so the app can renew. */
    void expireAccessTokens() {
        tocTokens.clear();
        bearerTokens.clear();
    }

    // ---- clock ----

    /** The seed with each of its dates as it stands today (see {@link BackendServer#seedDate}). */
    private static String shiftDates(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b\\d{4}-\\d{2}-\\d{2}\\b").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, BackendServer.seedDate(m.group()));
        return m.appendTail(out).toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    }
}
