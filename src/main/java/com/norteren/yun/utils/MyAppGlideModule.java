package com.norteren.yun.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp, GlideRequests and GlideOptions in this package.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
