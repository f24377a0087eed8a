/*
 * Builds and caches Retrofit instances, one per base URL, and hands out a RetrofitService proxy
 * for the default URL. Every instance shares the OkHttp client from OkHttpHelper, the same Gson
 * converter and the same RxJava2 call adapter factories, which the constructor creates once.
 * getInstance lazily creates the single helper. getRetrofit is synchronized, so lookups and
 * inserts on the map happen one thread at a time. createService makes the proxy on its first call
 * and returns the same object afterwards.
 */
package com.norteren.lib.net.retrofit;

import com.google.gson.GsonBuilder;
import com.norteren.lib.net.converer.CustomizeGsonConverterFactory;
import com.norteren.lib.net.converer.StringConverterFactory;
import com.norteren.lib.net.okhttp.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    private static final String DEFAULT_BASE_URL = "http://apk.example/2";

    public static RetrofitHelper instance;

    public static RetrofitHelper getInstance(){
        if(instance == null){
            instance = new RetrofitHelper();
        }
        return instance;
    }

    /**
     * Volatile so the unlocked first check in createService sees a proxy that another thread
     * assigned inside the lock.
     */
    private volatile RetrofitService service;
    private GsonConverterFactory gsonConverterFactory;
    private RxJava2CallAdapterFactory rxJava2CallAdapterFactory;
    private StringConverterFactory stringConverterFactory;

    private Map<String, Retrofit> retrofitMap;

    private RetrofitHelper() {
        gsonConverterFactory = GsonConverterFactory.create(new GsonBuilder().create());
        rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
        stringConverterFactory = StringConverterFactory.create();

        retrofitMap = new HashMap<>();
    }


    public RetrofitService createService() {
        // Called on every invocation, even when the proxy already exists; after the first call it
        // returns the cached instance from the map.
        Retrofit mRetrofit = getRetrofit();
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    service = mRetrofit.create(RetrofitService.class);
                }
            }
        }
        return service;
    }

    public Retrofit getRetrofit() {
        return getRetrofit(DEFAULT_BASE_URL);
    }

    public synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if(retrofit == null) {
            retrofit = buildRetrofit(baseUrl);
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private Retrofit buildRetrofit(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Retrofit tries converter factories in the order they are added, so
        // CustomizeGsonConverterFactory handles a type first and the plain Gson factory only gets
        // types it declines.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(CustomizeGsonConverterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJava2CallAdapterFactory)
                .build();
    }

    private OkHttpClient getOkHttpClient() {
        return OkHttpHelper.getInstance().getOkHttpClient();
    }

}
