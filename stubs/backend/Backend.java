// The replacement for the company's backend, for tests and local runs: one small HTTP server on
// 127.0.0.1 with an in-memory store seeded from stubs/backend/seed.json. Each area's routes live in
// their own class (LoginRoutes, HrmsRoutes, ...) and are registered in start().
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    public static final Path SEED = Paths.get("stubs", "backend");

    /** What a handler sees of a request. user is the signed-in user (null on open routes). */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final JsonElement body;
        public final JsonObject user;

        Request(String path, Map<String, String> query, JsonElement body, JsonObject user) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        public String param(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }
    }

    /** Returns the value the envelope carries as "data". */
    public interface Handler {
        Object handle(Request request);
    }

    /** Thrown by a handler to answer {"successful": false, "message": ...}. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    private static class Route {
        final String method;
        final String prefix;
        final boolean open;
        final Handler handler;

        Route(String method, String prefix, boolean open, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.open = open;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new Gson();

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public static Backend start(int port) throws IOException {
        return start(port, SEED);
    }

    public static Backend start(int port, Path seed) throws IOException {
        Backend backend = new Backend();
        backend.load(seed);
        LoginRoutes.register(backend);
        HrmsRoutes.register(backend);
        SalesRoutes.register(backend);
        EmployeeRoutes.register(backend);
        MeetingRoutes.register(backend);
        SupplierRoutes.register(backend);
        PreSalesRoutes.register(backend);
        PartnerRoutes.register(backend);
        CustomerRoutes.register(backend);
        FrontDeskRoutes.register(backend);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Backend backend = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend running at " + backend.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live rows of a table; an unknown table starts empty. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of a table whose field, read as text, equals value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (text(row, field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A field as text, "" when missing or null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A route that needs a token issued by Login. */
    public void route(String method, String pathPrefix, Handler handler) {
        routes.add(new Route(method, pathPrefix, false, handler));
    }

    /** A route that anyone may call (only sign-in). */
    public void openRoute(String method, String pathPrefix, Handler handler) {
        routes.add(new Route(method, pathPrefix, true, handler));
    }

    /** Issues a fresh token for a user. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** Loads a seed file, or every .json file of a folder (rows of one table in several files add up). */
    private void load(Path seed) throws IOException {
        if (Files.isDirectory(seed)) {
            try (java.util.stream.Stream<Path> files = Files.list(seed)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    load(file);
                }
            }
            return;
        }
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            List<JsonObject> rows = table(entry.getKey());
            for (JsonElement row : entry.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    private Route find(String method, String path) {
        Route best = null;
        for (Route route : routes) {
            if (route.method.equals(method) && path.startsWith(route.prefix)
                    && (best == null || route.prefix.length() > best.prefix.length())) {
                best = route;
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = find(exchange.getRequestMethod(), path);
            if (route == null) {
                send(exchange, 404, failed("No route " + path));
                return;
            }
            JsonObject user = null;
            if (!route.open) {
                String header = exchange.getRequestHeaders().getFirst("Authorization");
                user = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7).trim()) : null;
                if (user == null) {
                    send(exchange, 401, failed("Unauthorized"));
                    return;
                }
            }
            String bodyText = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = bodyText.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(bodyText);
            Request request = new Request(path, query(exchange.getRequestURI().getRawQuery()), body, user);
            JsonElement data;
            try {
                synchronized (this) {
                    Object value = route.handler.handle(request);
                    data = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
                }
            } catch (Refusal refusal) {
                send(exchange, 200, failed(refusal.getMessage()));
                return;
            }
            if (bare.contains(route)) {
                send(exchange, 200, data);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("successful", true);
            answer.add("data", data);
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, failed(String.valueOf(e)));
        }
    }

    private static JsonObject failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("successful", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private final java.util.Set<Route> bare = new java.util.HashSet<>();

    /** A route answered with the handler's value itself, without the envelope (for readers that parse a bare array). */
    public void bareRoute(String method, String pathPrefix, Handler handler) {
        route(method, pathPrefix, handler);
        bare.add(routes.get(routes.size() - 1));
    }

    private final java.util.Set<String> rawPrefixes = new java.util.HashSet<>();

    /** Serves bytes of a content type (an image, say) to anyone under a path prefix, without the envelope;
     *  body gets the path and gives null for 404. Needs the running server, so call it from a handler;
     *  a prefix already served keeps its first body. */
    public synchronized void rawRoute(String pathPrefix, String contentType, java.util.function.Function<String, byte[]> body) {
        if (rawPrefixes.add(pathPrefix)) {
            server.createContext(pathPrefix, exchange -> {
                byte[] bytes = body.apply(exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (bytes != null) {
                        out.write(bytes);
                    }
                }
            });
        }
    }

    /** A copy of a row with just these fields (JSON null for a missing one). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, row.has(field) ? row.get(field) : JsonNull.INSTANCE);
        }
        return picked;
    }

    /** One more than the largest numeric id of a field among the rows. */
    public static int nextId(List<JsonObject> rows, String field) {
        int max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, Integer.parseInt(text(row, field)));
        }
        return max + 1;
    }
}
