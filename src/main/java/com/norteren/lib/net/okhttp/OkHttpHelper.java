/*
 * Builds a single OkHttpClient for the app, lazily and under a lock. The client has fixed timeouts
 * and two interceptors that run in order. The first interceptor rewrites the request target when
 * the yun.server property is set. The second is AddCookiesInterceptor, which therefore sees the
 * rewritten URL.
 */
package com.norteren.lib.net.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's one OkHttpClient. When the system property "yun.server" is set (e.g.
 * http://127.0.0.1:8080), every request goes to that server with its path and query kept.
 */
public class OkHttpHelper {

    private static OkHttpHelper instance;

    /**
     * synchronized makes sure only one instance is built, even when several threads ask at the
     * same moment.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    private final OkHttpClient okHttpClient;

    private OkHttpHelper() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The property is read on every request, so setting or clearing it takes
                    // effect without rebuilding the client.
                    String server = System.getProperty("yun.server");
                    if (server != null && !server.isEmpty()) {
                        HttpUrl target = HttpUrl.get(server);
                        // Only the scheme, host and port are replaced. The path, query and headers
                        // of the request stay as they were.
                        HttpUrl url = request.url().newBuilder().scheme(target.scheme())
                                .host(target.host()).port(target.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                })
                .addInterceptor(new AddCookiesInterceptor())
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
