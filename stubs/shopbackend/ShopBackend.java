// Stand-in for the shop backend: starts the in-memory shop server on 127.0.0.1 (the JSON HTTP API
// and the STOMP WebSocket), issues tokens for tests and runs standalone through main.
package shopbackend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShopBackend {

    private final Store store;
    private final Tokens tokens = new Tokens();
    private final StompServer stomp;
    private final HttpServer http;
    private final ExecutorService httpThreads;

    private ShopBackend(Store store, int httpPort, int wsPort) throws IOException {
        this.store = store;
        stomp = new StompServer(wsPort, store, tokens);
        stomp.startAndWait();

        AtomicInteger threadCount = new AtomicInteger();
        httpThreads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopbackend-http-" + threadCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (IOException e) {
            stomp.shutdown();
            httpThreads.shutdownNow();
            throw e;
        }
        http.createContext("/", new Routes(store, tokens, stomp));
        http.setExecutor(httpThreads);
        http.start();
    }

    /**
     * Starts a server seeded from the file named by the system property shopbackend.seed
     * (default stubs/shopbackend/seed.json). Port 0 picks any free port.
     */
    public static ShopBackend start(int httpPort, int wsPort) {
        String seed = System.getProperty("shopbackend.seed", "stubs/shopbackend/seed.json");
        try {
            return new ShopBackend(Store.fromSeedFile(Paths.get(seed)), httpPort, wsPort);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the shop backend", e);
        }
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + stomp.getPort();
    }

    public void stop() {
        http.stop(0);
        httpThreads.shutdownNow();
        stomp.shutdown();
    }

    /** An access token for a seeded user; a negative ttl gives one that has already expired. */
    public String issueAccessToken(String username, long ttlSeconds) {
        return tokens.issue(user(username), Tokens.ACCESS, ttlSeconds);
    }

    /** A refresh token for a seeded user; a negative ttl gives one that has already expired. */
    public String issueRefreshToken(String username, long ttlSeconds) {
        return tokens.issue(user(username), Tokens.REFRESH, ttlSeconds);
    }

    /** Goes back to the seed data, as if just started (tests call it between cases). */
    public void reset() {
        store.reset();
    }

    private Store.User user(String username) {
        Store.User user = store.userByUsername(username);
        if (user == null) {
            throw new IllegalArgumentException("Unknown user: " + username);
        }
        return user;
    }

    /** Usage: ShopBackend [httpPort [wsPort]] (defaults 8080 and 8081). Runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        ShopBackend backend = start(httpPort, wsPort);
        System.out.println("HTTP " + backend.httpUrl());
        System.out.println("WebSocket " + backend.wsUrl() + " (STOMP endpoint /ws)");
        new CountDownLatch(1).await();
    }
}
