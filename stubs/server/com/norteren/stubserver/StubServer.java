package com.norteren.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (and the few third-party addresses it calls), which can't
 * be reached here: a small working replacement on a free loopback port, keeping its state in
 * memory ({@link Store}). The app reaches it through the system property "yun.server", which
 * OkHttpHelper reads; every request keeps its path and query. Replies use the backend's envelope
 * {"success","code","message","data"}; the routes of each part of the app live in their own class.
 */
public class StubServer {

    /** A route: answers a request with the "data" of a successful reply, a {@link Reply}, or throws {@link Fail}. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** An error reply: {"success":false,"code":code,"message":message[, "data":data]}. */
    public static class Fail extends RuntimeException {
        public final int code;
        public final Object data;

        public Fail(int code, String message) {
            this(code, message, null);
        }

        public Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply with its own status, body, type and headers (files, third-party JSON, a token header). */
    public static class Reply {
        public int status = 200;
        public byte[] body;
        public String type = "application/json; charset=utf-8";
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(Object value) {
            Reply reply = new Reply();
            reply.body = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        public static Reply ok(Object data) {
            return json(envelope(true, 200, "success", data));
        }

        public static Reply bytes(byte[] body, String type) {
            Reply reply = new Reply();
            reply.body = body;
            reply.type = type;
            return reply;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store(this);
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;
    private String url;

    /** Starts a server with every part's routes on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        AccountRoutes.register(server);
        AlbumRoutes.register(server);
        MediaRoutes.register(server);
        RecorderRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        server.url = "http://127.0.0.1:" + server.http.getAddress().getPort();
        return server;
    }

    /** The server's address, e.g. http://127.0.0.1:40123 (what "yun.server" is set to). */
    public String url() {
        return url;
    }

    /** An absolute address on this server for a path such as /files/abc.jpg. */
    public String url(String path) {
        return url + path;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves the exact path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves the exact path, running the route under the store's lock. */
    public void routeLocked(String path, Route route) {
        route(path, req -> {
            synchronized (store) {
                return route.handle(req);
            }
        });
    }

    /** Serves every path that starts with prefix (the longest prefix wins). */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    public static Map<String, Object> envelope(boolean success, int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return body;
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String best = null;
        if (route == null) {
            for (String prefix : prefixRoutes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            route = best == null ? null : prefixRoutes.get(best);
        }
        return route;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(this, exchange);
            Route route = find(req.path);
            if (route == null) {
                throw new Fail(404, "not found: " + req.path);
            }
            Object result = route.handle(req);
            reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
        } catch (Fail fail) {
            reply = Reply.json(envelope(false, fail.code, fail.getMessage(), fail.data));
        } catch (Exception e) {
            reply = Reply.json(envelope(false, 500, String.valueOf(e), null));
            reply.status = 500;
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
