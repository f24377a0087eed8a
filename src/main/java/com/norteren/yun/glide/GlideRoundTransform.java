/*
 * Turns a Glide-decoded bitmap into a copy with rounded corners, drawing the source through a
 * shader into a same-sized ARGB_8888 bitmap taken from the pool when possible. The corner radius
 * is fixed in pixels at construction and scaled to the source size at draw time.
 */
package com.norteren.yun.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in physical pixels; also part of the disk cache key.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to pixels with the system display density, e.g. 4 dp at density 3.0 gives 12
        // px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Adding the radius to the key gives transforms with different radii separate disk cache
        // entries.
        messageDigest.update((GlideRoundTransform.class.getName() + radius).getBytes(CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, outWidth, outHeight);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;
        // The result keeps the source's dimensions, not outWidth by outHeight; a new bitmap is
        // created only when the pool has none to reuse.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling fills the rounded rectangle with the source pixels one to one, since the
        // rect matches the source bounds.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // scale the corner radius from output size back to source size
        float rateWidth = source.getWidth() * 1.0f / outWidth;
        float rateHeight = source.getHeight() * 1.0f / outHeight;
        // Example: a 400x400 source shown at 200x200 gives rates of 2, so a 12 px radius is drawn
        // as 24 px in source pixels and appears as 12 px once scaled down.
        canvas.drawRoundRect(rectF, rateWidth * radius, rateHeight * radius, paint);
        return result;
    }
}
