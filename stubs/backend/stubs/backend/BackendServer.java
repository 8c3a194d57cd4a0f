// Stand-in backend (stubs/backend): replaces the app's HTTP API, which cannot be had, for tests and
// the start command. A small working server on the JDK's com.sun.net.httpserver: plain HTTP on the
// loopback address, state in memory seeded from stubs/backend/seed.json, endpoint paths read from
// the app's own src/main/assets/endpoints.properties. Each endpoint family registers its routes in
// start(); add new families there.
package stubs.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final Path DEFAULT_ASSETS = Paths.get("src/main/assets");
    public static final Path DEFAULT_SEED = Paths.get("stubs/backend/seed.json");

    private final State state;
    private final Properties endpoints;
    private final Properties closet;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router;

    private BackendServer(State state, Properties endpoints, Properties closet, HttpServer server,
                          ExecutorService executor) {
        this.state = state;
        this.endpoints = endpoints;
        this.closet = closet;
        this.server = server;
        this.executor = executor;
        this.router = new Router(endpoints);
    }

    /** Port argument of {@link #start}: the port of app.endpoint.url in endpoints.properties. */
    public static final int PORT_FROM_FILE = -1;

    /**
     * Starts the server on the host of app.endpoint.url in {@code assetsDir}'s endpoints.properties
     * and on {@code port}: {@link #PORT_FROM_FILE} for that URL's port, 0 for a free port, or a
     * given one. {@link #endpoints()} then holds the file's URLs moved to the port served.
     */
    public static BackendServer start(Path assetsDir, Path seedFile, int port) throws IOException {
        Properties endpoints = load(assetsDir.resolve("endpoints.properties"));
        Properties closet = load(assetsDir.resolve("closet.properties"));
        State state = State.load(seedFile);

        URL app = new URL(endpoints.getProperty("app.endpoint.url"));
        String origin = app.getProtocol() + "://" + app.getAuthority();
        InetAddress host = InetAddress.getByName(app.getHost());
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port < 0 ? app.getPort() : port), 0);
        String served = app.getProtocol() + "://" + app.getHost() + ":" + http.getAddress().getPort();
        Properties rebased = new Properties();
        for (String key : endpoints.stringPropertyNames()) {
            rebased.setProperty(key, endpoints.getProperty(key).replace(origin, served));
        }

        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        BackendServer backend = new BackendServer(state, rebased, closet, http, executor);
        Auth auth = new Auth(state, closet.getProperty("auth.token.key", ""));

        new LoginEndpoints(state).register(backend.router);
        new TenantConfigEndpoints(state).register(backend.router);
        new NbcEndpoints(state, auth).register(backend.router);
        new AccountEndpoints(state).register(backend.router);
        new UserStatusEndpoints(state, auth).register(backend.router);
        new PurchaseEndpoints(state, auth).register(backend.router);
        new LoyaltyEndpoints(state, auth).register(backend.router);
        new GiftEndpoints(state, auth).register(backend.router);
        new ReferralEndpoints(state, auth).register(backend.router);
        new ReactivationEndpoints(state, auth).register(backend.router);
        new ShopEndpoints(state, auth).register(backend.router);
        new AppEndpoints(state, auth).register(backend.router);
        new ClosetEndpoints(state, auth, rebased).register(backend.router);
        new CollectionEndpoints(state, auth).register(backend.router);
        new ReviewEndpoints(state, auth).register(backend.router, rebased.getProperty("api.endpoint.url"));
        // Size advice first: it serves saved answers and falls back to the closet's sizes.
        new SizeAdviceEndpoints(state, auth).register(backend.router);
        // Before the product family: its products/{id} would take products/sizechart.
        new SizeEndpoints(state, auth).register(backend.router);
        new ProductEndpoints(state, auth).register(backend.router);
        new OnboardingEndpoints(state, auth).register(backend.router);
        new HomeEndpoints(state, auth, rebased).register(backend.router);

        http.createContext("/", backend::serve);
        http.setExecutor(executor);
        http.start();
        return backend;
    }

    /** For tests: the project's assets and seed, on a free port. */
    public static BackendServer startForTests() throws IOException {
        return start(DEFAULT_ASSETS, DEFAULT_SEED, 0);
    }

    /** endpoints.properties with its URLs on the port this server listens on. */
    public Properties endpoints() {
        return endpoints;
    }

    public Properties closetProperties() {
        return closet;
    }

    /** The live state; lock it ({@code synchronized (server.state())}) while reading it. */
    public State state() {
        return state;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (state) {
                state.journal.add(call.method + " " + call.path + " cluster=" + call.cluster);
                Router.Handler handler = router.find(call);
                if (handler == null) {
                    reply = Reply.notFound("No endpoint " + call.method + " " + call.path);
                } else {
                    try {
                        reply = handler.handle(call);
                    } catch (Reply.Stop stop) {
                        reply = stop.reply;
                    }
                    if (reply.httpStatus == 200 && !reply.body.has("eventInfo")) {
                        reply.body.add("eventInfo", eventInfo(call));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject status = new JsonObject();
            status.addProperty("code", 500);
            status.addProperty("message", String.valueOf(e));
            JsonObject body = new JsonObject();
            body.add("status", status);
            send(exchange, 500, body);
            return;
        }
        send(exchange, reply.httpStatus, reply.body);
    }

    /** Every served call is an event; apps tag their analytics with its ids. */
    private static JsonObject eventInfo(Call call) {
        String id = State.randomId();
        JsonObject info = new JsonObject();
        info.addProperty("sourceEventId", id);
        info.addProperty("baseEventId", id);
        info.addProperty("baseEventTs", State.format(new java.util.Date()));
        info.addProperty("baseEventType", call.endpointKey);
        return info;
    }

    private static void send(HttpExchange exchange, int httpStatus, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    /** Runs the server standalone: [--assets DIR] [--seed FILE] [--port N (0 = a free one)]. */
    public static void main(String[] args) throws Exception {
        Path assets = DEFAULT_ASSETS;
        Path seed = DEFAULT_SEED;
        int port = PORT_FROM_FILE;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--assets": assets = Paths.get(args[++i]); break;
                case "--seed": seed = Paths.get(args[++i]); break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                default: throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        BackendServer backend = start(assets, seed, port);
        System.out.println("Stand-in backend on " + backend.endpoints().getProperty("app.endpoint.url")
                + " (seed " + seed + ")");
        Thread.currentThread().join();
    }
}
