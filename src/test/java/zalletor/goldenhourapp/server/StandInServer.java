/*
 * Runs a loopback HTTP server for tests. start() creates it, lets each Service add its handlers,
 * starts it and publishes its address as a system property; stop() removes the property and halts
 * the server. handle() works only from start() on, because the server exists only after start()
 * creates it. reply() and query() are helpers the handlers share.
 */
package zalletor.goldenhourapp.server;

import app.melvilin.data.ApiConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the web services the app calls (weather, geocoding, time zones, updates), on
 * 127.0.0.1 and a free port. start() points ApiConfig at it; each service registers its paths.
 * As a test's @Rule it runs during each test.
 */
public class StandInServer extends ExternalResource {
    /** A service's register method, which adds its paths. */
    public interface Service {
        void register(StandInServer server) throws IOException;
    }

    private final Service[] services;
    private HttpServer server;

    public StandInServer(Service... services) {
        this.services = services;
    }

    /** Answers requests whose path starts with path. */
    public void handle(String path, HttpHandler handler) {
        // A path that already has a handler makes createContext throw. A request goes to the
        // handler with the longest registered prefix of its path.
        server.createContext(path, handler);
    }

    /** Starts the server with its services and sends the app's requests to it. */
    public void start() throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (Service service : services)
            service.register(this);
        server.start();
        System.setProperty(ApiConfig.SERVER_PROPERTY, address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(ApiConfig.SERVER_PROPERTY);
        server.stop(0);
    }

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        // The length is counted in UTF-8 bytes, not characters, so a body of "é" declares 2. An
        // empty body gives 0, which HttpServer takes to mean chunked.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's query parameters, split at '&' and ';' and decoded. */
    public static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        // The raw query is split before decoding, so an encoded & or = inside a value stays in
        // that value.
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("[&;]")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or with an empty name are dropped, and a repeated name keeps
                // its last value: "a=1&b&=2;a=3" gives {a=3}.
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
