/*
 * Runs the crop screen. onCreate reads the aspect and guidelines extras into the crop view,
 * decodes the source Uri into a bitmap, and then wires the cancel and done buttons. A failure to
 * open or decode finishes the screen at once through fail, before the buttons get listeners. Done
 * calls save, which compresses the cropped bitmap as JPEG into the output Uri and returns that Uri
 * as the result data.
 */
package com.norteren.yun.widgets.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norteren.yun.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image in a CropImageView. 取消 returns RESULT_CANCELED; 完成 writes the chosen
 * area as JPEG to the output Uri and returns RESULT_OK. An error returns result code 204 with it.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent in = getIntent();
        cropView = findViewById(R.id.crop_view);
        // Missing extras read as 0, which leaves the window free.
        cropView.setAspectRatio(in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
        cropView.setGuidelines((CropImageView.Guidelines) in.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        // try-with-resources closes the stream even when decoding fails, and every exception,
        // checked or unchecked, goes to fail.
        try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(is);
            // decodeStream returns null instead of throwing for data it cannot decode, so this
            // line turns that case into an error result.
            if (source == null) throw new IOException("cannot decode the image");
            cropView.setImageBitmap(source);
        } catch (Exception e) {
            fail(e);
            // Returning skips the button setup, since the activity is already finishing.
            return;
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        try (OutputStream os = getContentResolver().openOutputStream(output)) {
            // Quality falls back to 90 when the extra is absent; the stream closes before the
            // result is set, so the file is complete when the caller reads it.
            cropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, in.getIntExtra(CropImage.EXTRA_QUALITY, 90), os);
        } catch (Exception e) {
            fail(e);
            return;
        }
        // The output Uri goes back as the intent's data.
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }

    private void fail(Exception e) {
        // Exception is Serializable, so the exception object itself travels in the result, and
        // CropImage.getActivityResult casts it back.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
