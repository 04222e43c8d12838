/*
 * Stand-in for the app's missing backend: a small HTTP API server that answers the app's calls
 * (network/api/*Api.java, as BaseRestClient sends them) on this machine, from its own in-memory
 * store started from a seed file (stubs/server/seed.json). Not part of the app.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiServer {

    /** How a path treats the session field. */
    enum Session { NONE, REQUIRED, OPTIONAL }

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An error answer: {"status":"error","code":code,"message":message}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its fields (repeated ones kept in order), its files and the session's user. */
    static class Request {
        final Map<String, List<String>> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Store.User user;

        String get(String key) {
            List<String> values = fields.get(key);
            return values == null ? null : values.get(0);
        }

        String get(String key, String def) {
            String value = get(key);
            return value == null ? def : value;
        }

        int getInt(String key, int def) {
            String value = get(key);
            try {
                return value == null || value.isEmpty() ? def : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<String> all(String key) {
            return fields.getOrDefault(key, new ArrayList<>());
        }

        void add(String key, String value) {
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static class Route {
        final List<String> signed;
        final Session session;
        final Handler handler;

        Route(List<String> signed, Session session, Handler handler) {
            this.signed = signed;
            this.session = session;
            this.handler = handler;
        }
    }

    static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    final Store store;

    public ApiServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        store = new Store(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8),
                "http://localhost:" + http.getAddress().getPort());
        Accounts.register(this);
        Content.register(this);
        http.createContext("/", this::serve);
        http.createContext("/oauth/", new OAuthPage(store));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("apiserver.port", "8080"));
        ApiServer server = new ApiServer(port, System.getProperty("apiserver.seed", "stubs/server/seed.json"));
        server.start();
        System.out.println("API server at " + server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return store.base;
    }

    /** Declares a path: the names of the fields the app signs on it (space-separated) and its session rule. */
    void route(String path, String signed, Session session, Handler handler) {
        routes.put(path, new Route(Arrays.asList(signed.trim().isEmpty() ? new String[0] : signed.split(" ")),
                session, handler));
    }

    List<String> paths() {
        return new ArrayList<>(routes.keySet());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/media/")) {
                byte[] image = store.media(path.substring("/media/".length()));
                if (image == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, image.length > 1 && image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Request request = parse(exchange);
            Object answer;
            try {
                synchronized (store) {
                    answer = call(route, request);
                }
            } catch (ApiError e) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("status", "error");
                error.put("code", e.code);
                error.put("message", e.getMessage());
                answer = error;
            }
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(Route route, Request request) throws Exception {
        String sig = request.get("sig");
        if (sig == null || !sig.equals(signature(route.signed, request))) {
            throw new ApiError(100, "Неверная подпись запроса");
        }
        // A guest's calls carry the empty stored session: that is no session.
        String session = "".equals(request.get("session")) ? null : request.get("session");
        if (route.session != Session.NONE && (session != null || route.session == Session.REQUIRED)) {
            request.user = session == null ? null : store.sessionUser(session);
            if (request.user == null) {
                throw new ApiError(101, "Требуется авторизация");
            }
        }
        Object answer = route.handler.handle(request);
        if (answer instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) answer;
            map.putIfAbsent("status", "ok");
        }
        return answer;
    }

    /** Lower-case hex SHA-256 of the signed fields present, sorted by key, as key=value joined with &. */
    static String signature(List<String> signed, Request request) throws Exception {
        TreeMap<String, String> present = new TreeMap<>();
        for (String key : signed) {
            if (request.get(key) != null) {
                present.put(key, request.get(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : present.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return hex(MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            // ISO-8859-1 maps bytes to chars one to one, so files survive the split unchanged.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String headers = part.substring(0, end);
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    request.files.put(name.group(1), bytes);
                } else {
                    request.add(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    request.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }
}
