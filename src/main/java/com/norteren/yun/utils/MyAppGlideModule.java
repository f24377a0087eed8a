package com.norteren.yun.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.norteren.lib.net.okhttp.OkHttpHelper;

import java.io.InputStream;

/**
 * Lets Glide's annotation processor generate GlideApp, GlideRequests and GlideOptions in this
 * package. Images load through the app's one OkHttpClient, so they reach the same server as its
 * requests.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpHelper.getInstance().getOkHttpClient()));
    }
}
