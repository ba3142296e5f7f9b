// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 at the port of the app's own
// API_DEV_DOMAIN (src/main/assets/app.properties). It serves the user-server lookup (USER_SERVER), the
// API under URL_DATA_PREFIX (POST, form-urlencoded or multipart), and files by GET, from the seed data
// in seed.json beside this file. Every start has fresh in-memory state. Paths are relative to the
// project directory, where Maven and the tests run.
package dev.ralvilin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dev.ralvilin.api.model.Login;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class BackendServer {
    static final String PROPERTIES_FILE = "src/main/assets/app.properties";
    static final String SEED_FILE = "stubs/dev/ralvilin/backend/seed.json";
    /**
     * Files served by GET that no endpoint stored, by their URL path, e.g.
     * files/src/images/icon/start.png.
     */
    static final String FILES_DIR = "stubs/dev/ralvilin/backend/files/";

    /**
     * The areas of endpoints, one line each.
     */
    private static final List<Supplier<Endpoints>> AREAS = List.of(
            AccountEndpoints::new,
            LocationEndpoints::new,
            AddressEndpoints::new,
            PacJobEndpoints::new,
            PacJobActionEndpoints::new,
            PacJobPhotoEndpoints::new,
            VehicleEndpoints::new,
            HistoryEndpoints::new);

    /**
     * Dates are written and read as "yyyy-MM-dd HH:mm:ss".
     */
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Writes and reads dates as DATE_FORMAT.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    /**
     * Writes the envelope with "error":null and "data":null kept.
     */
    private static final Gson ENVELOPE_GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final String domain;
    private final String dataPrefix;
    private final String userPrefix;
    private final JsonObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    /** token → username */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** username → (device id → push token) */
    final Map<String, Map<String, String>> pushTokens = new ConcurrentHashMap<>();
    /** URL path without the leading "/" → content */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(PROPERTIES_FILE)) {
            properties.load(in);
        }
        domain = properties.getProperty("API_DEV_DOMAIN");
        dataPrefix = "/" + properties.getProperty("URL_DATA_PREFIX");
        userPrefix = URI.create(properties.getProperty("USER_SERVER")).getPath();
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED_FILE), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        int port = Integer.parseInt(domain.substring(domain.lastIndexOf(':') + 1));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Loads the seed data, binds the port and starts serving.
     */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        for (Supplier<Endpoints> area : AREAS) {
            area.get().register(server);
        }
        server.http.start();
        return server;
    }

    /**
     * Stops at once and frees the port.
     */
    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("Backend stand-in serving http://" + server.domain() + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /**
     * An API endpoint under URL_DATA_PREFIX, e.g. "authen/login"; it needs the token of a session.
     * A name ending in "/" also takes every path below it.
     */
    public void api(String endpoint, Handler handler) {
        routes.put(dataPrefix + endpoint, new Route(handler, true));
    }

    /**
     * An API endpoint under URL_DATA_PREFIX that needs no token.
     */
    public void apiOpen(String endpoint, Handler handler) {
        routes.put(dataPrefix + endpoint, new Route(handler, false));
    }

    /**
     * An endpoint of the user-server lookup (under USER_SERVER's path); it needs no token.
     */
    public void userServer(String endpoint, Handler handler) {
        routes.put(userPrefix + endpoint, new Route(handler, false));
    }

    /**
     * The seed data, loaded at this start; each area reads and changes its own top-level key.
     */
    public JsonObject seed() {
        return seed;
    }

    /**
     * "127.0.0.1:port", the domain that the app puts into API_SERVER's {DOMAIN}.
     */
    public String domain() {
        return domain;
    }

    /**
     * The seed object of a user of "users", or null when there is no such user.
     */
    public JsonObject userJson(String username) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (username != null && username.equals(user.getAsJsonObject().get("user_username").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A user's data read into the app's model, or null when there is no such user.
     */
    public Login.UserData user(String username) {
        JsonObject user = userJson(username);
        return user == null ? null : GSON.fromJson(user, Login.UserData.class);
    }

    /**
     * A date as DATE_FORMAT.
     */
    public static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * The current time as DATE_FORMAT.
     */
    public static String now() {
        return format(new Date());
    }

    /**
     * Opens a session for the user and returns its new random token.
     */
    String newSession(String username) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), username);
        return token.toString();
    }

    /**
     * The username whose session has this token, or null.
     */
    public String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    /**
     * A copy of the push tokens that a user's devices saved: device id → token.
     */
    public Map<String, String> pushTokens(String username) {
        return new HashMap<>(pushTokens.getOrDefault(username, Map.of()));
    }

    /**
     * Stores content to be served by GET at path (without the leading "/").
     */
    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /**
     * Content stored at path, or null.
     */
    public byte[] file(String path) {
        return files.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring(1));
                return;
            }
            Route route = route(path);
            if (route == null) {
                send(exchange, 404, Reply.error("Not found: " + path));
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Basic ") ? authorization.substring(6).trim() : null;
            Request request = new Request(this, path, userOf(token), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (route.needsToken && request.username() == null) {
                send(exchange, 200, Reply.error("Unauthorized"));
                return;
            }
            send(exchange, 200, route.handler.handle(request));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, Reply.error(e.toString()));
        } finally {
            exchange.close();
        }
    }

    /**
     * The exact route, else the longest route ending in "/" that the path starts with.
     */
    private Route route(String path) {
        if (routes.containsKey(path)) {
            return routes.get(path);
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] content = files.get(path);
        Path onDisk = Paths.get(FILES_DIR, path);
        if (content == null && Files.isRegularFile(onDisk)) {
            content = Files.readAllBytes(onDisk);
        }
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void send(HttpExchange exchange, int status, Reply reply) throws IOException {
        byte[] content = ENVELOPE_GSON.toJson(reply.json()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static class Route {
        final Handler handler;
        final boolean needsToken;

        Route(Handler handler, boolean needsToken) {
            this.handler = handler;
            this.needsToken = needsToken;
        }
    }
}
