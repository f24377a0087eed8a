package com.aliyun.common.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public class BitmapUtil {
    /** Writes the bitmap to path as a JPEG (ext "png": PNG); true when the encoder succeeded. */
    public static boolean generateFileFromBitmap(Bitmap bitmap, String path, String ext) throws IOException {
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        }
    }
}
