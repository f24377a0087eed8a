/*
 * Loads images into ImageViews with Glide, each helper fixing the crop, placeholder and error
 * image. Avatars are circle-cropped with default_head as placeholder. Album covers are
 * centre-cropped, with or without rounded corners, and use default_album_cover. Each request is
 * tied to the target view, and the same image shows while loading and on error.
 */
package com.norteren.yun.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;

public class ImageBindUtils {

    public static void bindCircleImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.default_head).error(R.mipmap.default_head))
                .into(imageView);
    }

    public static void bindLocalImage(ImageView imageView, int res) {
        Glide.with(imageView).load(res).into(imageView);
    }

    /** Centre-cropped with corners of radius dp. */
    public static void bindImageRound(ImageView imageView, String url, float radius) {
        // The radius is converted from dp to px and floored at 1, because RoundedCorners rejects a
        // radius of 0. For example, 6 dp at density 3 gives 18 px.
        int px = Math.max(1, DensityUtil.dip2px(imageView.getContext(), radius));
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(px))
                        .placeholder(R.mipmap.default_album_cover).error(R.mipmap.default_album_cover))
                .into(imageView);
    }

    public static void bindCoverImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url)
                .apply(RequestOptions.centerCropTransform().placeholder(R.mipmap.default_album_cover).error(R.mipmap.default_album_cover))
                .into(imageView);
    }

    public static void bindHomeShareAlbumListImage(ImageView imageView, String url) {
        // Home list covers use a 6 dp corner radius.
        bindImageRound(imageView, url, 6);
    }
}
