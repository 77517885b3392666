/*
 * Stands in for the app's backend server, which can't be had: a small working replacement on
 * 127.0.0.1 that does the work in memory, from the seed data /backend/seed.json and the placeholder
 * media under /backend/media/ on the class path.
 *
 *   /api/...   the app's endpoints (BASE_URL): POST, JSON body, answered with HTTP 200 and the
 *              envelope {"Status","Message","Id","Data"}; Status 0 success, 201 not logged in.
 *   /media/... images and audio that the answers point at.
 *   /wx/...    the H5 pages (BASE_WX_URL).
 *
 * In-process: StubServer s = StubServer.start(0); s.baseUrl(); s.wxUrl(); s.lastCode(phone);
 * s.markPaid(orderIdOrNo); s.stop().  Standalone: java backend.StubServer [port]
 */
package backend;

import backend.Store.ApiError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final Pages pages;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private volatile boolean verbose;
    private int requests;

    private StubServer(int port) throws IOException {
        store = new Store();
        api = new Api(store);
        pages = new Pages(api);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        api.wx = api.base + "wx/";
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one), with fresh data from the seed. */
    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    /** The app's BASE_URL, e.g. "http://127.0.0.1:PORT/api/". */
    public String baseUrl() { return api.base + "api/"; }

    /** The app's BASE_WX_URL, e.g. "http://127.0.0.1:PORT/wx/". */
    public String wxUrl() { return api.wx; }

    /** The last SMS code sent to this number (any of its forms: +86..., 86..., national), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    /**
     * Completes an unpaid order (by OrderId or OrderNo) as a WeChat/Alipay notification would:
     * grants the course, VIP or gift, or credits a recharge. Only tests call this; false if there is
     * no such unpaid order.
     */
    public boolean markPaid(String orderIdOrNo) {
        synchronized (store) {
            return store.markPaid(orderIdOrNo);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("Stand-in server for the app (its real server can't be had)");
        System.out.println("  BASE_URL    " + s.baseUrl());
        System.out.println("  BASE_WX_URL " + s.wxUrl());
        System.out.println("  media       " + s.api.base + "media/");
        System.out.println("  demo users  13800000000 / 123456, 13900000000 / 123456");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5).replaceAll("/+$", "").toLowerCase(Locale.ROOT));
            } else if (path.startsWith("/media/")) {
                byte[] data;
                synchronized (store) {
                    data = api.media(path.substring(7));
                }
                if (data == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type(path), data);
            } else if (path.startsWith("/wx/")) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) params.putAll(form(new String(body(ex), StandardCharsets.UTF_8)));
                String html;
                synchronized (store) {
                    html = pages.page(path.substring(4), params);
                }
                int code = html == null ? 404 : 200;
                if (html == null) html = "<!DOCTYPE html><html><head><meta charset='utf-8'></head><body><p>页面不存在</p></body></html>";
                send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One API call: always HTTP 200 with the envelope, whatever went wrong. */
    private void api(HttpExchange ex, String path) throws IOException {
        int status = 0;
        String message = "成功";
        Object data = null;
        String id;
        synchronized (store) {
            id = "R" + (++requests);
        }
        try {
            String text = new String(body(ex), StandardCharsets.UTF_8).trim();
            Map<String, JsonElement> body = new HashMap<>();
            if (!text.isEmpty()) {
                JsonElement json = JsonParser.parseString(text);
                if (!json.isJsonObject()) throw Store.fail("请求格式不正确");
                for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                    body.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
                }
            }
            Api.Req req = new Api.Req(body, token(ex));
            synchronized (store) {
                data = api.handle(path, req);
            }
        } catch (ApiError e) {
            status = e.status;
            message = e.getMessage();
        } catch (com.google.gson.JsonParseException e) {
            status = 1;
            message = "请求格式不正确";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            message = "服务器内部错误：" + e;
        }
        if (verbose || status >= 500) System.out.println("API " + path + " -> " + status + (status == 0 ? "" : " " + message));
        Map<String, Object> env = Api.m("Status", status, "Message", message, "Id", id, "Data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** The access token from "Authorization: token X", "Bearer X" or a bare "X" (or an AccessToken/token header). */
    private static String token(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null) h = ex.getRequestHeaders().getFirst("AccessToken");
        if (h == null) h = ex.getRequestHeaders().getFirst("token");
        if (h == null) return null;
        h = h.trim();
        String lower = h.toLowerCase(Locale.ROOT);
        if (lower.startsWith("token ")) h = h.substring(6);
        else if (lower.startsWith("bearer ")) h = h.substring(7);
        return h.trim();
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
