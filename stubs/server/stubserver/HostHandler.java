package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API host of the stub server: answers the requests StubServer dispatches to it by their Host
 * header. Subclasses compute each answer from the dataset.
 */
public abstract class HostHandler {

    protected static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    protected final Dataset data;

    protected HostHandler(Dataset data) {
        this.data = data;
    }

    /** Answers one request; the path is decoded, the query split into decoded parameters. */
    protected abstract void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException;

    protected static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    protected static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The usual envelope of these APIs: {"status":"ok","data":...}. */
    protected static Map<String, Object> ok(Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "ok");
        map.put("data", data);
        return map;
    }

    protected static void json(HttpExchange exchange, int code, Object value) throws IOException {
        byte[] bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected static void error(HttpExchange exchange, int code, String message) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "ko");
        map.put("message", message);
        json(exchange, code, map);
    }

    protected static void notFound(HttpExchange exchange, String what) throws IOException {
        error(exchange, 404, "Not found: " + what);
    }

    /** Splits a decoded path into its segments, without the empty first one. */
    protected static String[] segments(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.isEmpty() ? new String[0] : p.split("/");
    }
}
