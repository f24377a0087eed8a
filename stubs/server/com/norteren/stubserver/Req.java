package com.norteren.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server: its query and form fields in one map, multipart parts,
 * the raw body and the signed-in user (from "Authorization: Bearer token").
 */
public class Req {
    public final StubServer server;
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final byte[] body;
    private final String authorization;
    private final com.sun.net.httpserver.Headers headers;

    Req(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        headers = exchange.getRequestHeaders();
        authorization = headers.getFirst("Authorization");
        body = readAll(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private void parseMultipart(String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = value(headers, "name=\"");
            String fileName = value(headers, "filename=\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String value(String headers, String key) {
        int start = headers.indexOf(key);
        return start < 0 ? null : headers.substring(start + key.length(), headers.indexOf('"', start + key.length()));
    }

    /** A field, or the failure the real backend gives for a missing one. */
    public String need(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new StubServer.Fail(400, "缺少参数" + name);
        }
        return value;
    }

    public String opt(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int optInt(String name, int fallback) {
        return Integer.parseInt(opt(name, String.valueOf(fallback)));
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The token sent after "Bearer", or null. */
    public String token() {
        if (authorization == null || !authorization.startsWith("Bearer")) {
            return null;
        }
        String token = authorization.substring("Bearer".length()).trim();
        return token.isEmpty() || token.equals("null") ? null : token;
    }

    /** The signed-in user; an unknown or missing token fails with the backend's "not logged in" code. */
    public Store.User user() {
        Store.User user = server.store.userByToken(token());
        if (user == null && server.store.expiredTokens.containsKey(token())) {
            throw new StubServer.Fail(Store.TOKEN_EXPIRED, "登录已过期");
        }
        if (user == null) {
            throw new StubServer.Fail(Store.NOT_LOGIN, "请先登录");
        }
        return user;
    }
}
