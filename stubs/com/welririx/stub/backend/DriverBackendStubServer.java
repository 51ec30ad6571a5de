// Stands in for the app's real driver backend (the /api/dj…, /api/driver/… HTTP service both the Kotlin
// and the Java part call), which can't be had here. A plain JDK HTTP server on loopback with its state
// in memory; each endpoint does the work the clients expect of it.
package com.welririx.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: {@code java ... DriverBackendStubServer --port 8080} serves on 127.0.0.1; tests
 * use {@link #start(int)} with port 0, then {@link #baseUrl()}, {@link #lastSmsCode(String)} and
 * {@link #stop()}. Paths are served from the root ("/api/…", "/common/upload2"), so the base URL is what
 * both the Java part's {@code UrlUtlis.domain} and the Kotlin part's {@code apiBaseUrl} are set to.
 */
public final class DriverBackendStubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler answers with a JSON element (mostly the envelope) or with {@link Raw} bytes. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {@code {code:500,msg}} (or another code). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(String msg) {
            this(500, msg);
        }

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Thrown when a signed-in call has no valid token: both clients treat HTTP 401 as signed out. */
    static final class Unauthorized extends RuntimeException {
        Unauthorized() {
            super("登录状态已失效，请重新登录");
        }
    }

    /** A non-JSON answer (stored files). */
    record Raw(int status, String contentType, byte[] bytes) {
    }

    private record Route(boolean signedIn, Handler handler) {
    }

    final StubStore store = new StubStore();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public DriverBackendStubServer() {
        AccountRoutes.register(this);
        WorkRoutes.register(this);
        OrderRoutes.register(this);
        MoneyRoutes.register(this);
        TeamRoutes.register(this);
    }

    // ---- test API ----

    /** Starts a server on 127.0.0.1:{@code port} (0 picks a free port) and returns it. */
    public static DriverBackendStubServer start(int port) throws IOException {
        DriverBackendStubServer stub = new DriverBackendStubServer();
        stub.listen(port);
        return stub;
    }

    /** For example "http://127.0.0.1:8080": the value to give UrlUtlis.domain and the Kotlin base URL. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code sent to this phone (it is logged instead of sent), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            StubStore.SmsCode code = store.smsCodes.get(phone);
            return code == null ? null : code.code();
        }
    }

    /** The driver id registered for this phone, or null. */
    public Long driverIdByPhone(String phone) {
        synchronized (store) {
            JsonObject d = store.driverByPhone(phone);
            return d == null ? null : J.lng(d, "id");
        }
    }

    /**
     * Stands in for the customer side of a WeChat order: the customer scanned the driver's QR code and
     * confirmed, so the order becomes a live order that the driver's poll (/api/djOrder/driverWxOrder)
     * picks up. Returns false if there is no such waiting WeChat order.
     */
    public boolean confirmWechatOrder(long orderId, String customerPhone, String customerName) {
        synchronized (store) {
            return OrderRoutes.confirmWechatOrder(store, orderId, customerPhone, customerName);
        }
    }

    /**
     * Stands in for the operator releasing a new Android driver edition (device 1, versionType 0):
     * /api/djAppEdition/upgrade offers it to any app whose current version is older.
     */
    public void publishEdition(String editionNo, String versionName, String content, boolean force, String pkgUrl) {
        synchronized (store) {
            store.insert("editions", J.obj("editionNo", editionNo, "versionName", versionName, "device", 1,
                    "versionType", 0, "content", content, "force", force ? 1 : 0, "pkgUrl", pkgUrl));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].startsWith("--port=")) {
                port = Integer.parseInt(args[i].substring("--port=".length()));
            }
        }
        DriverBackendStubServer stub = start(port);
        log("driver backend stand-in listening on " + stub.baseUrl());
    }

    // ---- plumbing ----

    void route(String path, boolean signedIn, Handler handler) {
        routes.put(path, new Route(signedIn, handler));
    }

    /** Serves every path that starts with {@code prefix} (e.g. "/api/driver/getDriver/"). */
    void prefixRoute(String prefix, boolean signedIn, Handler handler) {
        prefixRoutes.put(prefix, new Route(signedIn, handler));
    }

    static void log(String line) {
        System.out.println("[backend-stub] " + line);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        synchronized (store) {
            store.baseUrl = baseUrl;
            store.seed();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getRawPath();
            Route route = routes.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> entry : prefixRoutes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        route = entry.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                send(exchange, 404, "application/json;charset=utf-8",
                        utf8(GSON.toJson(J.obj("code", 404, "msg", "接口不存在: " + path))));
                return;
            }
            Object answer;
            int status = 200;
            try {
                Req req = Req.read(exchange);
                // One lock over the whole store keeps every call atomic; the calls are short.
                synchronized (store) {
                    req.driverId = store.tokens.get(req.token);
                    if (route.signedIn() && req.driverId == null) {
                        throw new Unauthorized();
                    }
                    answer = route.handler().handle(req);
                }
            } catch (Unauthorized e) {
                status = 401;
                answer = J.obj("code", 401, "msg", e.getMessage());
            } catch (Fail e) {
                answer = J.obj("code", e.code, "msg", e.getMessage());
            } catch (RuntimeException e) {
                log("error in " + path + ": " + e);
                answer = J.obj("code", 500, "msg", "服务器内部错误: " + e.getMessage());
            }
            if (answer instanceof Raw raw) {
                send(exchange, raw.status(), raw.contentType(), raw.bytes());
            } else {
                send(exchange, status, "application/json;charset=utf-8", utf8(GSON.toJson((JsonElement) answer)));
            }
        } catch (Exception e) {
            log("request failed: " + e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    // ---- envelope helpers ----

    static JsonObject ok() {
        return J.obj("code", 0, "msg", "操作成功");
    }

    static JsonObject ok(Object data) {
        JsonObject envelope = ok();
        J.put(envelope, "data", data);
        return envelope;
    }

    static JsonObject okMsg(String msg) {
        return J.obj("code", 0, "msg", msg);
    }

    /** A table page: {@code rows} cut by pageNum/pageSize (when sent) and {@code total} of all rows. */
    static JsonObject table(List<JsonObject> all, Req r) {
        int pageNum = Math.max(1, r.i("pageNum", 1));
        int pageSize = r.i("pageSize", 0);
        List<JsonObject> page = all;
        if (pageSize > 0) {
            int from = Math.min(all.size(), (pageNum - 1) * pageSize);
            page = all.subList(from, Math.min(all.size(), from + pageSize));
        }
        JsonArray rows = new JsonArray();
        page.forEach(rows::add);
        JsonObject envelope = J.obj("code", 0, "msg", "查询成功", "total", all.size());
        envelope.add("rows", rows);
        return envelope;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /**
     * One request: its parameters from the query string, a form body, a JSON body's top-level values or
     * multipart text parts, merged in that order; the JSON body itself; multipart files; the token.
     */
    static final class Req {
        String method;
        String path;
        String token;
        String contentType;
        String rawContentType;
        Long driverId;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        byte[] body = new byte[0];
        final List<Part> files = new ArrayList<>();

        record Part(String name, String fileName, String contentType, byte[] bytes) {
        }

        static Req read(HttpExchange exchange) throws IOException {
            Req r = new Req();
            r.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = exchange.getRequestURI().getRawPath();
            r.token = exchange.getRequestHeaders().getFirst("token");
            r.rawContentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            r.contentType = r.rawContentType.toLowerCase(Locale.ROOT);
            parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
            try (InputStream in = exchange.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            if (r.body.length == 0 || "PUT".equals(r.method)) {
                return r;
            }
            if (r.contentType.contains("multipart/form-data")) {
                r.readMultipart();
            } else {
                String text = new String(r.body, StandardCharsets.UTF_8).trim();
                if (r.contentType.contains("json") || text.startsWith("{")) {
                    JsonElement parsed;
                    try {
                        parsed = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        throw new Fail("请求体不是合法 JSON");
                    }
                    if (parsed.isJsonObject()) {
                        r.json = parsed.getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                            if (e.getValue().isJsonPrimitive()) {
                                r.params.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } else {
                    parseQuery(text, r.params);
                }
            }
            return r;
        }

        private static void parseQuery(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void readMultipart() {
            // The boundary is case-sensitive, so it is cut from the raw header value.
            int at = rawContentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (at < 0) {
                throw new Fail("缺少 multipart boundary");
            }
            String boundary = rawContentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, headerEnd < 0 ? start : headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                String partType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        partType = line.substring("content-type:".length()).trim();
                    }
                }
                if (fileName != null) {
                    files.add(new Part(name, fileName, partType, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerParam(String headers, String key) {
            for (String piece : headers.split(";")) {
                String p = piece.trim();
                int nl = p.indexOf("\r\n");
                if (nl >= 0) {
                    p = p.substring(0, nl);
                }
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        boolean has(String key) {
            String value = params.get(key);
            return value != null && !value.isBlank() && !"null".equals(value);
        }

        /** The trimmed value, or "" when absent. */
        String s(String key) {
            return has(key) ? params.get(key).trim() : "";
        }

        /** The first key that has a value. */
        String first(String... keys) {
            for (String key : keys) {
                if (has(key)) {
                    return s(key);
                }
            }
            return "";
        }

        String require(String key, String message) {
            if (!has(key)) {
                throw new Fail(message);
            }
            return s(key);
        }

        Long l(String key) {
            try {
                return has(key) ? (long) Double.parseDouble(s(key)) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        long requireLong(String key, String message) {
            Long value = l(key);
            if (value == null) {
                throw new Fail(message);
            }
            return value;
        }

        Double d(String key) {
            try {
                return has(key) ? Double.parseDouble(s(key)) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        double d(String key, double fallback) {
            Double value = d(key);
            return value == null ? fallback : value;
        }

        int i(String key, int fallback) {
            Long value = l(key);
            return value == null ? fallback : value.intValue();
        }

        /**
         * The driver this call is about: the first id parameter sent, else the signed-in driver. A
         * signed-in driver may only name themselves.
         */
        long driver(String... keys) {
            for (String key : keys) {
                Long value = l(key);
                if (value != null && value > 0) {
                    if (driverId != null && !driverId.equals(value)) {
                        throw new Fail("无权操作其他司机的数据");
                    }
                    return value;
                }
            }
            if (driverId == null) {
                throw new Fail("缺少司机ID");
            }
            return driverId;
        }
    }

    /** Small JSON helpers over Gson's tree. */
    static final class J {
        private J() {
        }

        static JsonObject obj(Object... keyValues) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                put(o, (String) keyValues[i], keyValues[i + 1]);
            }
            return o;
        }

        static void put(JsonObject o, String key, Object value) {
            if (value == null) {
                o.remove(key);
            } else if (value instanceof JsonElement e) {
                o.add(key, e);
            } else if (value instanceof Number n) {
                o.addProperty(key, n);
            } else if (value instanceof Boolean b) {
                o.addProperty(key, b);
            } else {
                o.addProperty(key, value.toString());
            }
        }

        static String str(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static Long lng(JsonObject o, String key) {
            try {
                String text = str(o, key);
                return text.isBlank() ? null : (long) Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        static long lng(JsonObject o, String key, long fallback) {
            Long value = lng(o, key);
            return value == null ? fallback : value;
        }

        static double dbl(JsonObject o, String key, double fallback) {
            try {
                String text = str(o, key);
                return text.isBlank() ? fallback : Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        static int integer(JsonObject o, String key, int fallback) {
            Long value = lng(o, key);
            return value == null ? fallback : value.intValue();
        }

        static boolean same(JsonObject o, String key, Long value) {
            Long own = lng(o, key);
            return own != null && own.equals(value);
        }

        /** A copy without the "_"-prefixed fields the store keeps for itself. */
        static JsonObject view(JsonObject o) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    copy.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            return copy;
        }

        static JsonObject objOrEmpty(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        static JsonArray arr(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            if (e == null || e.isJsonNull()) {
                JsonArray created = new JsonArray();
                if (o != null) {
                    o.add(key, created);
                }
                return created;
            }
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            // A list that arrives as JSON text (e.g. memberPlanJson) is read as the array it holds.
            try {
                JsonElement parsed = JsonParser.parseString(e.getAsString());
                return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            } catch (RuntimeException ex) {
                return new JsonArray();
            }
        }
    }
}
