package com.norteren.yun.widgets.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the centre of the source image to the asked aspect ratio, writes it as JPEG to the output
 * Uri and returns RESULT_OK, or result code 204 with the error.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        try {
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
                source = BitmapFactory.decodeStream(is);
            }
            if (source == null) throw new IOException("cannot decode the image");
            int w = source.getWidth(), h = source.getHeight();
            int ax = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), ay = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            int cw = w, ch = h;
            if (ax > 0 && ay > 0) {
                ch = w * ay / ax;
                if (ch > h) {
                    ch = h;
                    cw = h * ax / ay;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, in.getIntExtra(CropImage.EXTRA_QUALITY, 90), os);
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
