// Stand-in for the app's outside servers (content API, config, upgrade, statistics, ...): one JDK
// HttpServer on 127.0.0.1 (port 8765 unless system property local.server.port says otherwise; when
// 8765 is taken and no port was asked for, a free port). Each area registers its endpoints by path
// prefix with route() from its own *Stubs.register(), called once in start(). start() sets the
// system property url.params.host to its base URL, which the app's URL setting (UrlParamsModel)
// uses when the app's own setting names no host.
package com.alvilin.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class LocalServer {
    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String baseUrl;

    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        String asked = System.getProperty("local.server.port");
        int port = asked == null ? 8765 : Integer.parseInt(asked);
        try {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (asked != null) {
                    throw e;
                }
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException("local server can't listen on port " + port, e);
        }
        server.createContext("/", LocalServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("url.params.host", baseUrl);
        InfraStubs.register();
        LauncherStubs.register();
        AccountStubs.register();
        ContentStubs.register();
        ListStubs.register();
        UpgradeStubs.register();
        StatsStubs.register();
        return baseUrl;
    }

    public static void route(String pathPrefix, HttpHandler h) {
        ROUTES.put(pathPrefix, h);
    }

    /** The request's query parameters (decoded; the last value of a repeated name wins). */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return params;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return params;
    }

    /** Sends the reply (UTF-8 body; none for 304/204 or an empty body) and closes the exchange. */
    public static void reply(HttpExchange ex, int status, String contentType, String body) {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = bytes.length == 0 || status == 304 || status == 204;
        try {
            ex.sendResponseHeaders(status, empty ? -1 : bytes.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            ex.close();
        }
    }

    /** Hands the request to the route with the longest matching path prefix, else 404. */
    private static void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        HttpHandler handler = null;
        int best = -1;
        for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                handler = e.getValue();
            }
        }
        try {
            if (handler == null) {
                reply(ex, 404, "text/plain", "no route for " + path);
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
