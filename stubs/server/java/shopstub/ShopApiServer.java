/*
 * Stand-in for the shop's REST API server, which can't be had here: a small working replacement,
 * written from the app's ApiClient and models. HTTPS (HTTP/1.1, TLS 1.2) on localhost, JSON
 * replies, all state in memory. The catalog comes from catalog.json beside this class; carts,
 * hearts, wish lists and followed designers are kept per cart id and per user (the bop-satsuma
 * cookie). Any path under /cdn answers with one placeholder image.
 *
 * Start alone: see the README (mvn -q test-compile exec:java ...), or ShopApiServer.start(port).
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class ShopApiServer {

    public static final int DEFAULT_PORT = 8443;
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpsServer _server;
    private final String _base;
    private final Catalog _catalog;
    private final Shop _shop;
    private final byte[] _placeholder;

    private ShopApiServer(HttpsServer server, int port) throws IOException {
        _server = server;
        _base = "https://localhost:" + port;
        _catalog = new Catalog(readJson("catalog.json"), _base);
        _shop = new Shop(_catalog);
        try (InputStream in = ShopApiServer.class.getResourceAsStream("placeholder.png")) {
            _placeholder = in.readAllBytes();
        }
    }

    /**
     * Starts the server on localhost. Its key store is the one the build makes with keytool
     * (system property shopstub.keystore, default target/shopstub.p12).
     */
    public static ShopApiServer start(int port) throws Exception {
        String storePath = System.getProperty("shopstub.keystore", "target/shopstub.p12");
        char[] password = System.getProperty("shopstub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(storePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        final SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(keys.getKeyManagers(), null, null);
        // Sets up the TLS classes now: Robolectric later puts Conscrypt first among the providers
        tls.createSSLEngine();

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = tls.getDefaultSSLParameters();
                parameters.setProtocols(new String[]{"TLSv1.2"});
                params.setSSLParameters(parameters);
            }
        });
        final ShopApiServer shop = new ShopApiServer(server, port);
        server.createContext("/", shop::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return shop;
    }

    public void stop() {
        _server.stop(0);
        ((java.util.concurrent.ExecutorService) _server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Shop API stand-in on https://localhost:" + port + "/api");
    }

    static JsonObject readJson(String resource) throws IOException {
        try (InputStream in = ShopApiServer.class.getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            if (rawPath.startsWith("/cdn")) {
                reply(exchange, 200, "image/png", _placeholder);
                return;
            }
            Request request = new Request(exchange);
            JsonObject body;
            int status = 200;
            synchronized (_shop) {
                body = route(request);
            }
            if (body == null) {
                status = 404;
                body = Shop.withError(new JsonObject(), "Not found: " + request.method + " " + rawPath);
            }
            reply(exchange, status, JSON, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject error = Shop.withError(new JsonObject(), "Server error: " + e);
            reply(exchange, 500, JSON, error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Satsuma-Visit-Token");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Satsuma-Visit-Token",
                token == null || token.isEmpty() ? UUID.randomUUID().toString() : token);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one API call, or null when nothing answers its method and path. */
    private JsonObject route(Request r) {
        List<String> p = r.segments;
        if (p.isEmpty() || !p.get(0).equals("api")) {
            return null;
        }
        p = p.subList(1, p.size());
        String first = p.isEmpty() ? "" : p.get(0);
        int n = p.size();
        switch (first) {
            case "":
                return new JsonObject();
            case "promotions":
                return _catalog.section("promotions");
            case "features":
                return _catalog.section("features");
            case "categories":
                if (n == 1) return _catalog.categories(false);
                if (n == 2) return _catalog.category(p.get(1));
                if (n == 3 && p.get(2).equals("products")) return browse(r, p.get(1));
                return null;
            case "products":
                if (n == 2) return _shop.products(r.user(), p.get(1));
                if (n == 3 && p.get(2).equals("reviews")) return _catalog.reviews(p.get(1));
                return null;
            case "search":
                if (n == 1) return browse(r, null);
                if (n == 2 && p.get(1).equals("suggestion")) return _catalog.suggestions(r.query("q"));
                return null;
            case "designers":
                return n == 1 ? _shop.designers(r.user()) : null;
            case "personalization":
                return personalization(r, p.subList(1, n));
            default:
                return null;
        }
    }

    private JsonObject browse(Request r, String categoryId) {
        String query = categoryId == null ? r.query("q") : null;
        boolean hearts = "true".equals(r.query("hearts"));
        JsonObject result = _shop.browse(r.user(), r.currency(), categoryId, query, hearts, r.filters,
                r.intQuery("offset", 0), r.intQuery("limit", 20));
        if (query != null) {
            result.addProperty("query", query);
            result.add("searchSuggestions", new JsonArray());
        }
        return result;
    }

    private JsonObject personalization(Request r, List<String> p) {
        String first = p.isEmpty() ? "" : p.get(0);
        int n = p.size();
        String user = r.user();
        switch (first) {
            case "categories":
                return n == 1 ? _catalog.categories(true) : null;
            case "settings":
                return n == 2 && p.get(1).equals("supportedCurrencies") ? _catalog.currencies() : null;
            case "hearts":
                if (n == 1 && r.method.equals("PUT")) return _shop.addHearts(user, r.body().getAsJsonArray("hearts"));
                if (n == 2 && r.method.equals("DELETE")) return _shop.removeHeart(user, p.get(1));
                return null;
            case "designers":
                if (n == 1 && r.method.equals("PUT")) return _shop.follow(user, r.body().getAsJsonArray("designers"), true);
                if (n == 2 && r.method.equals("DELETE")) return _shop.follow(user, single(p.get(1)), false);
                return null;
            case "wishlists":
                if (n == 1 && r.method.equals("GET")) return _shop.wishlist(user, r.currency(), null);
                if (n == 2 && r.method.equals("PUT")) return _shop.addToWishlist(user, r.currency(), r.body().getAsJsonArray("items"));
                if (n == 3 && p.get(2).equals("transfer") && r.method.equals("POST")) {
                    return _shop.moveToCart(user, r.currency(), r.cart(), r.body().get("wishlistLineId").getAsString());
                }
                if (n == 3 && r.method.equals("DELETE")) return _shop.removeFromWishlist(user, r.currency(), p.get(2));
                return null;
            case "carts":
                return carts(r, p.subList(1, n));
            default:
                return null;
        }
    }

    private JsonObject carts(Request r, List<String> p) {
        int n = p.size();
        String currency = r.currency();
        if (n == 0 && r.method.equals("POST")) {
            return _shop.addToCart(r.user(), currency, r.cart(), r.body().getAsJsonArray("items"));
        }
        if (n == 0) return null;
        String cartId = p.get(0);
        if (n == 1 && r.method.equals("GET")) return _shop.cart(currency, cartId);
        if (n == 2 && p.get(1).equals("items") && r.method.equals("GET")) return _shop.cart(currency, cartId);
        if (n == 2 && p.get(1).equals("items") && r.method.equals("POST")) {
            return _shop.addToCart(r.user(), currency, cartId, r.body().getAsJsonArray("items"));
        }
        if (n == 2 && p.get(1).equals("promotion") && r.method.equals("PUT")) {
            return _shop.applyPromotion(currency, cartId, r.body().getAsJsonArray("promotionCode").get(0).getAsString());
        }
        if (n == 3 && p.get(1).equals("items") && r.method.equals("PUT")) {
            return _shop.changeQuantity(currency, cartId, p.get(2), r.body().get("quantity").getAsInt());
        }
        if (n == 3 && p.get(1).equals("items") && r.method.equals("DELETE")) {
            return _shop.changeQuantity(currency, cartId, p.get(2), 0);
        }
        return null;
    }

    private static JsonArray single(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /** One request: its decoded path segments, the ;-filters after the path, query and headers. */
    static class Request {
        final String method;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> filters = new LinkedHashMap<>();
        private final Map<String, String> _query = new LinkedHashMap<>();
        private final HttpExchange _exchange;
        private JsonObject _body;

        Request(HttpExchange exchange) {
            _exchange = exchange;
            method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            int matrix = path.indexOf(';');
            if (matrix >= 0) {
                for (String filter : path.substring(matrix + 1).split(";")) {
                    int eq = filter.indexOf('=');
                    if (eq > 0) {
                        filters.put(decode(filter.substring(0, eq)), decode(filter.substring(eq + 1)));
                    }
                }
                path = path.substring(0, matrix);
            }
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(decode(segment));
                }
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    _query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        String query(String name) {
            return _query.get(name);
        }

        int intQuery(String name, int fallback) {
            String value = _query.get(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        private String header(String name) {
            String value = _exchange.getRequestHeaders().getFirst(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        /** The signed-in user named by the bop-satsuma cookie, or "" for a guest. */
        String user() {
            String cookie = header("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("bop-satsuma")) {
                        return kv[1].replace("\"", "");
                    }
                }
            }
            return "";
        }

        String currency() {
            String code = header("Satsuma-Currency");
            return code == null ? "USD" : code;
        }

        String cart() {
            return header("Satsuma-Cart");
        }

        JsonObject body() {
            if (_body == null) {
                try (InputStream in = _exchange.getRequestBody()) {
                    JsonElement element = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    _body = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return _body;
        }
    }

    static List<String> split(String value, String separator) {
        return value == null || value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(separator));
    }
}
