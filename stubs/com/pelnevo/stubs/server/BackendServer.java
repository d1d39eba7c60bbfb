// Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
// answers the app's ServerAction URLs from in-memory data seeded from seed.json.
//
// URL layout: the app's R.string.host is  http://127.0.0.1:PORT/toc/  (old "Controller/Action"
// actions) and R.string.swagger_host is  http://127.0.0.1:PORT/  (user/, common/, order/,
// activity/, evaluation/ services). Images named by the data are served under /img/, and the
// small web pages (trial reading, about us, ...) under /h5/. The app's R.string.ip_location points
// at /iplocation/cn, the IP-location service's stand-in, and R.string.upload_host at /qiniu, the
// cloud store's form upload; the files it keeps are served under /img/ by key.
package com.pelnevo.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    /** What a route asks of the caller. */
    enum Auth {
        /** nothing (login, version check, error log, public lists) */
        NONE,
        /** a pupil when the request names one by a good token, else anonymous */
        OPTIONAL,
        /** old actions: a good access_token header, or a good Authorization bearer; else 401 */
        USER,
        /** newer services: a good Authorization "Bearer ..." header; else 401 */
        BEARER
    }

    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** The routing table: lower-cased path to what answers it. */
    static final class Routes {
        final Map<String, Auth> auth = new HashMap<String, Auth>();
        final Map<String, Handler> handlers = new HashMap<String, Handler>();

        /** An old action on R.string.host, e.g. "Login/StudentLogin". */
        void toc(String controllerAction, Auth a, Handler h) {
            add("/toc/" + controllerAction, a, h);
        }

        /** A newer service on R.string.swagger_host, e.g. "user/api/Students/login". */
        void svc(String path, Auth a, Handler h) {
            add("/" + path, a, h);
        }

        private void add(String path, Auth a, Handler h) {
            String key = path.toLowerCase(Locale.ROOT);
            auth.put(key, a);
            handlers.put(key, h);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Routes routes = new Routes();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        new AccountEndpoints(store).register(routes);
        new HomeEndpoints(store).register(routes);
        new BookEndpoints(store).register(routes);
        new TaskEndpoints(store).register(routes);
        new ShopEndpoints(store).register(routes);
        new CreditEndpoints(store).register(routes);
        new EventEndpoints(store).register(routes);
        new RankEndpoints(store).register(routes);
        new MeEndpoints(store).register(routes);
        new AudioEndpoints(store).register(routes);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : the value for the app's R.string.swagger_host. */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** http://127.0.0.1:PORT/toc/ : the value for the app's R.string.host. */
    public String hostUrl() {
        return store.baseUrl + "toc/";
    }

    /** Ends every access token handed out so far; refresh tokens stay good, so the app's refresh path runs. */
    public void expireAccessTokens() {
        synchronized (store) {
            store.expireAccessTokens();
        }
    }

    /** Maps a caller's address to a province in the IP-location service's table. */
    public void locate(String address, String province) {
        synchronized (store) {
            store.service().getAsJsonObject("ipProvinces").addProperty(address, province);
        }
    }

    /** The day the seed's dates were written for. */
    private static final long SEED_DAY = java.time.LocalDate.of(2026, 12, 13).toEpochDay();

    /**
     * A date of the seed (yyyy-MM-dd) as the stand-in holds it: every seed date moves on by the days
     * passed since the seed was written, so what was running, ended or coming then stays so.
     */
    public static String seedDate(String date) {
        long days = java.time.LocalDate.now().toEpochDay() - SEED_DAY;
        return java.time.LocalDate.parse(date).plusDays(days).toString();
    }

    /** The JSON text of one stored collection (e.g. "orders", "cart", "errorLogs"), for checks. */
    public String dump(String collection) {
        synchronized (store) {
            JsonElement e = store.data.get(collection);
            return e == null ? "null" : GSON.toJson(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("server.port", "8765"));
        BackendServer s = start(port);
        System.out.println("backend stand-in on " + s.baseUrl() + " (host " + s.hostUrl() + ")");
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/qiniu")) {
                JsonObject answer = new JsonObject();
                int status;
                synchronized (store) {
                    status = EventEndpoints.formUpload(store, ex.getRequestHeaders().getFirst("Content-Type"), readBytes(ex.getRequestBody()), answer);
                }
                // the upload SDK takes an answer as the store's only when it carries a request id
                ex.getResponseHeaders().set("X-Reqid", store.newToken());
                sendJson(ex, status, answer);
                return;
            }
            if (path.startsWith("/img/") || path.startsWith("/common/api/resources/yueding/logos/")) {
                byte[] uploaded;
                synchronized (store) {
                    uploaded = store.uploads.get(path.substring(path.lastIndexOf('/') + 1));
                }
                send(ex, 200, uploaded != null ? "image/jpeg" : "image/png", uploaded != null ? uploaded : Images.png(path));
                return;
            }
            if (path.startsWith("/h5/") || path.startsWith("/files/")) {
                Req page = new Req(store, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), readBody(ex.getRequestBody()));
                String html;
                synchronized (store) {
                    html = Pages.render(page);
                }
                if (html == null) {
                    html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                            + "</title></head><body><h3>" + path + "</h3></body></html>";
                }
                boolean json = html.startsWith("{");
                send(ex, 200, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = path.toLowerCase(Locale.ROOT);
            while (key.length() > 1 && key.endsWith("/")) key = key.substring(0, key.length() - 1);
            String query = ex.getRequestURI().getRawQuery();
            Handler h = routes.handlers.get(key);
            if (h == null && key.matches(".*/[0-9]+")) {
                // newer services take the id as the last path segment (e.g. api/Activities/detail/3)
                String id = key.substring(key.lastIndexOf('/') + 1);
                key = key.substring(0, key.lastIndexOf('/'));
                h = routes.handlers.get(key);
                query = (query == null || query.isEmpty() ? "" : query + "&") + "id=" + id;
            }
            if (h == null) {
                sendJson(ex, 404, Json.fail("接口不存在: " + path));
                return;
            }
            Req r = new Req(store, ex.getRequestMethod(), path, query, readBody(ex.getRequestBody()));
            r.caller = ex.getRemoteAddress().getAddress().getHostAddress();
            JsonElement answer;
            synchronized (store) {
                long tocUid = store.uidOfTocToken(ex.getRequestHeaders().getFirst("access_token"));
                long bearerUid = store.uidOfBearer(ex.getRequestHeaders().getFirst("Authorization"));
                Auth a = routes.auth.get(key);
                long uid = a == Auth.BEARER ? bearerUid : a == Auth.NONE ? -1 : tocUid >= 0 ? tocUid : bearerUid;
                if (uid < 0 && (a == Auth.USER || a == Auth.BEARER)) {
                    sendJson(ex, 401, Json.fail("登录已过期，请重新登录"));
                    return;
                }
                r.user = uid < 0 ? null : store.user(uid);
                answer = h.handle(r);
            }
            sendJson(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Json.fail("服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
