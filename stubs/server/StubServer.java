package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP servers (the portal API, the complaint, price, flight, stream and
 * social services). One small server on a loopback port: every answer is computed from the
 * request and the data set in stubs/server/data, and from what the app has posted to it.
 *
 * Routing keys: "api:NAME" for the portal API (path /app/api, query q=NAME, the paths that the
 * CoreNative stand-in hands out), "portal:SUB" for the complaint and member API (ApiEndpoints,
 * whose baseUrl the host points at /portal/; query sub=SUB), "files" for files and images under a /files/ path (plain
 * placeholder images, unless an endpoint is registered as "files:" + the path after /files/), otherwise "/FIRST_SEGMENT" of the path, or "HOST/FIRST_SEGMENT" for a
 * request that the network routing sent here from a fixed address of another host. Each screen's
 * endpoints are registered by one class of this package (see {@link #start(int)}).
 */
public class StubServer {

    /** Computes one answer: a String (sent as is), a JsonElement, or byte[] (an image). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** One request as the endpoints see it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form.get(name);
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public double doubleParam(String name, double fallback) {
            try {
                return Double.parseDouble(param(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> dataCache = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();
    private final Path dataDir;
    private HttpServer http;

    /**
     * Requests being answered [0] and when the last one ended [1], published as the system
     * property object {@link #ACTIVITY} so that a host in another class loader sees when the
     * app's calls have settled.
     */
    public static final String ACTIVITY = "stub.server.activity";
    private final java.util.concurrent.atomic.AtomicLongArray activity = new java.util.concurrent.atomic.AtomicLongArray(2);

    public StubServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with every screen's endpoints. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Paths.get(System.getProperty("stub.server.data", "stubs/server/data")));
        HomeEndpoints.register(server);
        ServicesEndpoints.register(server);
        PlacesEndpoints.register(server);
        MemberEndpoints.register(server);
        MediaEndpoints.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        System.getProperties().put(ACTIVITY, server.activity);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String key, Endpoint endpoint) {
        endpoints.put(key, endpoint);
    }

    /** A data file of stubs/server/data, parsed once. */
    public JsonElement data(String name) {
        return dataCache.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(Files.readString(dataDir.resolve(n + ".json")));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + n, e);
            }
        }).deepCopy();
    }

    /** What the app has posted under a key, oldest first. */
    public List<Map<String, String>> posted(String key) {
        return posts.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    static String routeKey(Request r) {
        String[] segments = r.path.replaceAll("^/+", "").split("/");
        boolean local = r.host == null || r.host.startsWith("127.") || r.host.equals("localhost");
        if (r.path.contains("/files/") || r.path.startsWith("/files")) {
            return "files";
        }
        if (local && r.path.startsWith("/app/api")) {
            return "api:" + r.param("q", "");
        }
        if (local && r.path.startsWith("/portal")) {
            return "portal:" + r.param("sub", "");
        }
        return (local ? "" : r.host) + "/" + segments[0];
    }

    private void handle(HttpExchange exchange) throws IOException {
        activity.incrementAndGet(0);
        try {
            answer(exchange);
        } finally {
            activity.set(1, System.currentTimeMillis());
            activity.decrementAndGet(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Request r = new Request();
        try {
            URI uri = exchange.getRequestURI();
            r.method = exchange.getRequestMethod();
            r.host = uri.getHost() != null ? uri.getHost() : "127.0.0.1";
            r.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            parseParams(uri.getRawQuery(), r.query);
            exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            r.body = exchange.getRequestBody().readAllBytes();
            String type = r.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(r.body, StandardCharsets.UTF_8), r.form);
            }
            String key = routeKey(r);
            Endpoint endpoint = key.equals("files") ? endpoints.getOrDefault("files:" + r.path.replaceFirst("^.*?/files/", ""), StubServer::placeholderImage) : endpoints.get(key);
            if (endpoint == null) {
                send(exchange, 404, "application/json", ("{\"status\":\"error\",\"message\":\"no endpoint " + key + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = endpoint.answer(r);
            if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else {
                String text = String.valueOf(answer);
                boolean json = answer instanceof JsonElement || text.startsWith("{") || text.startsWith("[");
                send(exchange, 200, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json", ("{\"status\":\"error\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    /** A plain placeholder image: one solid colour that the file name picks. */
    static byte[] placeholderImage(Request r) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone: java server.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server on " + server.url());
    }
}
