/*
 * Builds Glide RequestOptions for image loading: rounded-corner transforms whose radius is either
 * a fixed pixel value or converted from dp through DensityUtil, and a 200x200 center-cropped setup
 * with a placeholder cover that caches all data on disk. Each call returns a new options object.
 */
package com.norteren.yun.utils;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;

public class TransformUtil {


    // 书籍封面圆角
    public static RequestOptions getBookRoundOptions() {

        // The radius 10 is in pixels, not in dp like the methods below.
        return RequestOptions.bitmapTransform(new RoundedCorners(10));
    }

    // 书架轮播圆角
    public static RequestOptions getShelfBannarOptions(Context context) {
        return RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(context, 8)));
    }

    // 指定dp的图片圆角
    public static RequestOptions getImageOptions(Context context, int dp) {
        return RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(context, dp)));
    }

    public static RequestOptions buildOptions() {
        RequestOptions options = new RequestOptions();
        options.override(200, 200)
                .centerCrop()
                .placeholder(R.mipmap.default_album_cover);

        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }
}
