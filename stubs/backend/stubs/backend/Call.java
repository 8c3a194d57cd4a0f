// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// One incoming request as the handlers see it: method, path, query, path placeholders, body.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    public final String method;
    public final String path;
    /** Decoded query parameters (last value wins). */
    public final Map<String, String> query;
    /** Values of the {placeholders} of the matched endpoint path, keyed by lower-case name. */
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    /** The raw request body, UTF-8 (chunked bodies are de-chunked by the JDK server). */
    public final String body;
    /** The "cluster" query parameter the app adds to every call made through its downloader. */
    public final String cluster;
    /** The endpoints.properties key of the matched endpoint; null until routed. */
    public String endpointKey;
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        this.cluster = query.get("cluster");
    }

    /** Form-encoded body fields (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return parseForm(body);
    }

    /** The body parsed as a JSON object; an empty object when there is no body. */
    public JsonObject json() {
        if (body == null || body.isBlank()) {
            return new JsonObject();
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A cookie from every Cookie header of the request; null when absent. */
    public String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    public String param(String name) {
        String value = pathParams.get(name.toLowerCase());
        return value != null ? value : query.get(name);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
