/*
 * Replacement for the app's back-end server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps its data in memory, seeded from data.json beside it. The app posts to
 * {host}/x5/UI2/common/{server}/{method}.j (or {host}/{server}/{method}.j) one form field "model"
 * holding JSON, and reads back {status, msg, result}. Server and method names, and the keys of
 * the model, are matched without regard to case or underscores.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs an HTTP server on the loopback address that routes each request to a served file, a
 * generated page or a registered endpoint, in that order of lookup. The constructor reads the JSON
 * data file into data and lets each endpoint group add its handlers, files and pages. For an
 * endpoint call, serve reads the form field model, finds the employee from the EmployeeId header,
 * runs the handler while holding this object's lock, and writes the reply built by ok or fail as
 * JSON. Endpoints share the data object and use find, list and newId to read and change it.
 */
public class BackendServer {

    /** One endpoint: answers a call with the reply's JSON. */
    public interface Handler {
        /**
         * Any exception thrown here is turned into a status -1 reply by serve.
         */
        JsonObject handle(Call call) throws Exception;
    }

    /** One request: its model, its headers and the employee who sent it (by the EmployeeId header). */
    public static class Call {
        public final String path;
        /**
         * The parsed model field; an empty {} when the request sent none.
         */
        public final JsonElement model;
        public final Map<String, String> headers;
        /**
         * Null when the EmployeeId header is missing or matches no employee Id.
         */
        public final JsonObject employee;

        Call(String path, JsonElement model, Map<String, String> headers, JsonObject employee) {
            this.path = path;
            this.model = model;
            this.headers = headers;
            this.employee = employee;
        }

        /** The model's value under the key, compared without case or underscores; null if absent. */
        public String str(String key) {
            JsonElement value = get(model, key);
            // Primitives give their text, so 5 gives "5"; objects and arrays give their JSON text.
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public JsonElement json(String key) {
            return get(model, key);
        }
    }

    /**
     * serializeNulls keeps "result": null in the JSON of fail replies instead of leaving it out.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    /** Files served as they are, by path: the update package, avatars and photos. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Web pages, by path, made from the query parameters. */
    public final Map<String, java.util.function.Function<Map<String, String>, String>> pages = new HashMap<String, java.util.function.Function<Map<String, String>, String>>();
    /**
     * The first newId gives "1001"; ids count only in memory and start over on each run.
     */
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer http;

    public BackendServer(File dataFile) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        UserEndpoints.register(this);
        AccountEndpoints.register(this);
        ContactEndpoints.register(this);
        MeEndpoints.register(this);
        TrackEndpoints.register(this);
        TaskEndpoints.register(this);
        SignEndpoints.register(this);
    }

    public void on(String server, String method, Handler handler) {
        // The key is the server and method joined by a slash and lower-cased; a later registration
        // under the same key replaces the earlier one.
        handlers.put((server + "/" + method).toLowerCase(Locale.ROOT), handler);
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws Exception {
        // Binds to the loopback address only; a backlog of 0 leaves the queue length to the
        // system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public String host() {
        // Needs start to have run first, since http is only set there.
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file != null) {
            // Every stored file is sent with the Android package content type, whatever its path.
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        java.util.function.Function<Map<String, String>, String> page = pages.get(exchange.getRequestURI().getPath());
        if (page != null) {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] html;
            // Takes the same lock as endpoint calls, so a page is never built while a handler is
            // changing data.
            synchronized (this) {
                try {
                    html = page.apply(form(query == null ? "" : query)).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    // A failing page still answers 200, with the exception's text as its body.
                    html = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
            return;
        }
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            // Drops a trailing ".j" and keys on the last two segments, so
            // "/x5/UI2/common/userserver/Login.j" looks up "userserver/login".
            String[] parts = path.replaceAll("\\.j$", "").split("/");
            Handler handler = parts.length < 2 ? null
                    : handlers.get((parts[parts.length - 2] + "/" + parts[parts.length - 1]).toLowerCase(Locale.ROOT));
            Map<String, String> headers = new HashMap<String, String>();
            for (String name : exchange.getRequestHeaders().keySet()) {
                // Header names are lower-cased and only the first value of each is kept.
                headers.put(name.toLowerCase(Locale.ROOT), exchange.getRequestHeaders().getFirst(name));
            }
            if (handler == null) {
                // An unknown method still gets HTTP 200; the -2 status in the body tells it apart.
                reply = fail(-2, "no such method: " + path);
            } else {
                String model = form(readAll(exchange.getRequestBody())).get("model");
                // Any JSON is accepted, but str and json only find keys when the model is an
                // object.
                JsonElement json = model == null || model.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(model);
                synchronized (this) {
                    reply = handler.handle(new Call(path, json, headers, find("employees", "Id", headers.get("employeeid"))));
                }
            }
        } catch (Exception e) {
            // Bad JSON, a bad form encoding or a handler exception all end here as status -1 with
            // the exception's text.
            reply = fail(-1, String.valueOf(e));
        }
        // Every endpoint reply, failures included, goes out with HTTP 200.
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The first object of the data list whose key holds the value, or null. */
    public JsonObject find(String list, String key, String value) {
        // A null value or an absent list gives null without scanning; values are compared without
        // case.
        if (value == null || !data.has(list)) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonElement candidate = element.getAsJsonObject().get(key);
            if (candidate != null && !candidate.isJsonNull() && value.equalsIgnoreCase(candidate.getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray list(String name) {
        // The new empty list is stored in data, so what callers add to it stays.
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public static JsonObject ok(Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", "");
        // A JsonElement is kept as it is and anything else goes through Gson, so ok("1") gives
        // {"status":1,"msg":"","result":"1"}.
        reply.add("result", result == null ? JsonNull.INSTANCE
                : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return reply;
    }

    public static JsonObject fail(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.add("result", JsonNull.INSTANCE);
        return reply;
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lower-case hex digits, giving a 32-character digest.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static JsonElement get(JsonElement model, String key) {
        if (model == null || !model.isJsonObject()) {
            return null;
        }
        // With underscores removed and case folded, "Employee_Id" and "employeeid" match; the
        // first matching key of the model wins.
        String wanted = normal(key);
        for (Map.Entry<String, JsonElement> entry : model.getAsJsonObject().entrySet()) {
            if (normal(entry.getKey()).equals(wanted)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String normal(String key) {
        return key.replace("_", "").toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are skipped, a repeated name keeps its last
            // value, and '+' decodes to a space.
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the server alone: java backend.BackendServer [port] [data file]. */
    public static void main(String[] args) throws Exception {
        // Arguments come as port, then data file; the default path is relative to the working
        // directory, and port 0 picks a free one.
        BackendServer server = new BackendServer(new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("back-end replacement on http://127.0.0.1:" + port);
    }
}
